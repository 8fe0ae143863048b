/*
 * Declares a package-private interface of nine methods, most taking an untyped target object with
 * int type codes, names, float ranges or float arrays.
 */
package androidx.constraintlayout.motion.widget;

interface u3007u3007 {
    void O〇Oo〇0O00(Object target, int type, String name, Object value);

    void 〇O88〇〇〇(int type, String name, Object target, Object value);

    int 〇0〇oO08(int type, String name, Object target, float[] values, int offset, float[] output, int outputOffset);

    boolean Oo(Object target, int first, int second, float x, float y);

    /**
     * The boxed Boolean result can be null as well as true or false, so callers must check it
     * before unboxing.
     */
    Boolean o8〇0〇(Object target, Object other, float start, float end, String[] names, float[] values);

    float o〇0o(Object target, int type, float start, float end);

    long Oo0();

    Object 〇〇ooO80(Object target, float start, float end);

    void Oo0〇8(float value);
}
