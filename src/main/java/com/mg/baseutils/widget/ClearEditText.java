/*
 * Text field that shows a clear icon at its right edge while it holds text, and empties itself
 * when a touch is released over that edge. Every constructor registers a text watcher that calls
 * updateClearIcon after each edit. onMeasure also calls updateClearIcon after storing the height,
 * which sets the icon size and the right padding.
 */
package com.mg.baseutils.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;

import com.mg.baseutils.R;

public class ClearEditText extends AppCompatEditText {
    private Drawable clearIcon;
    private int width;
    /**
     * Stored by onMeasure and used by updateClearIcon for the icon size. Before the first measure
     * it is 0, so the icon gets zero-size bounds.
     */
    private int height;

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }

    /***
     * 根据数据变换来更新插图，数据长度大于0，显示；为0，不显示
     */
    private void updateClearIcon() {
        // Empty text removes every compound drawable.
        if (length() < 1)
            setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        else {
            // The icon is a square half the measured height, so a 100 px tall field gives a 50 x
            // 50 icon. setCompoundDrawables draws with the bounds as set, unlike the
            // intrinsic-bounds variant used above.
            clearIcon.setBounds(0, 0, height / 2, height / 2);
            setCompoundDrawables(null, null, clearIcon, null);
        }
    }

    /***
     * 初始化，包括加载Icon,设置文本变换监听器
     * @param context 上下文
     */
    private void initView(Context context) {
        clearIcon = context.getResources().getDrawable(R.mipmap.clear);
        // Only afterTextChanged does anything. Text set by the superclass constructor, before this
        // listener exists, does not trigger it.
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                updateClearIcon();
            }
        });
    }

    public ClearEditText(Context context) {
        super(context);
        initView(context);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // Unless the size is exact, AT_MOST caps it at 100 px and any other mode sets it to 100
        // px. For example, AT_MOST 300 gives 100 and AT_MOST 80 gives 80.
        if (widthMode != MeasureSpec.EXACTLY) {
            if (widthMode == MeasureSpec.AT_MOST) {
                widthSize = Math.min(100, widthSize);
            } else {
                widthSize = 100;
            }
        }

        if (heightMode != MeasureSpec.EXACTLY) {
            if (heightMode == MeasureSpec.AT_MOST) {
                heightSize = Math.min(100, heightSize);
            } else {
                heightSize = 100;
            }
        }
        width = widthSize;
        height = heightSize;

        // Right padding is a quarter of the height, for example 25 px at height 100. The icon is
        // refreshed here because its size depends on the height just stored.
        setPadding(20, 0, heightSize / 4, 10);
        updateClearIcon();

        setMeasuredDimension(widthSize, heightSize);
    }

    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // The clear zone starts at the view width minus the right padding minus the icon's
            // intrinsic width, not its drawn size. The event still reaches the superclass
            // afterwards.
            if (event.getX() > getWidth() - getPaddingRight() - clearIcon.getIntrinsicWidth()) {
                setText("");
            }
        }
        return super.onTouchEvent(event);
    }
}
