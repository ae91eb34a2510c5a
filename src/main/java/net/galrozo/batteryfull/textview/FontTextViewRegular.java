/*
 * Text view that shows Lato-Regular from assets in every constructor. The typeface loads once,
 * when the class loads, through Application.getAppContext().
 */
package net.galrozo.batteryfull.textview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import net.galrozo.Application;

public class FontTextViewRegular extends AppCompatTextView {
    /**
     * This needs the Application instance to be constructed before this class is first used.
     * Otherwise getAppContext() returns null here.
     */
    static Typeface typeface = Typeface.createFromAsset(Application.getAppContext().getAssets(), "Lato-Regular.ttf");

    public FontTextViewRegular(Context context) {
        super(context);
        setTypeface(typeface);
    }

    public FontTextViewRegular(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(typeface);
    }

    public FontTextViewRegular(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setTypeface(typeface);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);


    }
}
