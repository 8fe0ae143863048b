// Stands in for the Baidu OCR Android SDK's OCRError (not served by the registry): the error the
// SDK reports to OnResultListener.onError.
package com.baidu.ocr.sdk.exception;

public class OCRError extends RuntimeException {

    public OCRError(String message) {
        super(message);
    }
}
