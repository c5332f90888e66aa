/*
 * Sizes a button's compound drawables from custom XML attributes. Each constructor stores the
 * context and calls applyAttributes, which reads a width and a height per side into fields. It
 * then walks the four drawables the superclass set up and gives new bounds, passed through
 * ScreenScaler.scaleWidth, to each side that has both sizes. A side with a missing size, or with
 * no drawable, keeps the bounds the superclass gave it.
 */
package melreRen.tools;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.Button;

import com.garvario.securities.mBroker.R;
import app.layout.ScreenScaler;

/**
 * 自定義按鈕元件。依比例顯示上、下、左、右的圖示。
 */
public class ButtonWithImage extends Button {
    private Context context = null;
    /**
     * Each size stays -1 until its attribute is read. If either the width or the height of a side
     * is -1, that side's drawable keeps its existing bounds.
     */
    private int leftHeight		= -1, leftWidth		= -1;
    private int rightHeight		= -1, rightWidth	= -1;
    private int topHeight		= -1, topWidth		= -1;
    private int bottomHeight	= -1, bottomWidth	= -1;

    public ButtonWithImage(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        // Stored before applyAttributes runs because setDrawableBounds needs it to reach
        // ScreenScaler.
        this.context = context;
        applyAttributes(context, attrs, 0);
    }
    public ButtonWithImage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        applyAttributes(context, attrs, defStyleAttr);
    }
    private void applyAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray typedArray = context.obtainStyledAttributes(
                attrs, R.styleable.ButtonWithImage, defStyleAttr, 0);

        if (null != typedArray) {
            // getIndexCount covers only the attributes actually present, so sides that are not set
            // keep their -1 defaults.
            int indexCount = typedArray.getIndexCount();

            for (int i = 0; i < indexCount; i++) {
                int attr = typedArray.getIndex(i);

                if (attr == R.styleable.ButtonWithImage_bottom_height) {
                    bottomHeight = typedArray.getDimensionPixelSize(attr, -1);
                } else if (attr == R.styleable.ButtonWithImage_bottom_width) {
                    bottomWidth = typedArray.getDimensionPixelSize(attr, -1);
                } else if (attr == R.styleable.ButtonWithImage_left_height) {
                    leftHeight = typedArray.getDimensionPixelSize(attr, -1);
                } else if (attr == R.styleable.ButtonWithImage_left_width) {
                    leftWidth = typedArray.getDimensionPixelSize(attr, -1);
                } else if (attr == R.styleable.ButtonWithImage_right_height) {
                    rightHeight = typedArray.getDimensionPixelSize(attr, -1);
                } else if (attr == R.styleable.ButtonWithImage_right_width) {
                    rightWidth = typedArray.getDimensionPixelSize(attr, -1);
                } else if (attr == R.styleable.ButtonWithImage_top_height) {
                    topHeight = typedArray.getDimensionPixelSize(attr, -1);
                } else if (attr == R.styleable.ButtonWithImage_top_width) {
                    topWidth = typedArray.getDimensionPixelSize(attr, -1);
                }

            }

            typedArray.recycle();

            //依設定尺寸調整四個方向的圖片
            Drawable[] drawables = getCompoundDrawables();

            // getCompoundDrawables returns left, top, right, bottom in that order, so i matches
            // the side numbers in setDrawableBounds.
            int i = 0;
            for( Drawable drawable : drawables ){
                setDrawableBounds( drawable, i );
                i++;
            }

            // setCompoundDrawables uses each drawable's current bounds rather than measuring it,
            // which is why the bounds are set first and the same drawables are passed back.
            setCompoundDrawables( drawables[ 0 ], drawables[ 1 ],
                    drawables[ 2 ], drawables[ 3 ] );
        }

    }
    private void setDrawableBounds( Drawable drawable, int iDrawableIndex ){
        if( null == drawable )
            return;

        int iDrawableWidth	= -1;
        int iDrawableHeight	= -1;

        switch( iDrawableIndex ){
            case 0://left
                iDrawableWidth	= leftWidth;
                iDrawableHeight	= leftHeight;
                break;

            case 1://top
                iDrawableWidth	= topWidth;
                iDrawableHeight	= topHeight;
                break;

            case 2://right
                iDrawableWidth	= rightWidth;
                iDrawableHeight	= rightHeight;
                break;

            case 3://bottom
                iDrawableWidth	= bottomWidth;
                iDrawableHeight	= bottomHeight;
                break;

        }

        // Both sizes are required. For example, left_width 24 and left_height 30 give bounds from
        // (0, 0) to the scaled 24 and the scaled 30.
        if( -1 != iDrawableWidth && -1 != iDrawableHeight )
            drawable.setBounds( 0,
                    0,
                    ScreenScaler.getInstance( context ).scaleWidth( iDrawableWidth ),
                    ScreenScaler.getInstance( context ).scaleWidth( iDrawableHeight ) );
    }
}
