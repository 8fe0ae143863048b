/*
 * Single-method callback that receives forwardCheckIndex, a list of strings and extraJsoncopy.
 */
package com.mg.lwxz.callback;

import java.util.List;

public interface TextChecker {
    void checkText(int forwardCheckIndex,List<String> data, String extraJsoncopy) ;

}
