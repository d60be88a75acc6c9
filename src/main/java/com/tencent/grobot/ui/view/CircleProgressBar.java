/*
 * Draws a ring-shaped progress indicator: a background arc plus a progress arc coloured by a sweep
 * gradient. XML attributes are read in the constructor before the paints are built from them.
 * onSizeChanged computes the centre, radius, arc rectangle and gradient, and onDraw depends on all
 * of them. setProgress animates mPercent, a 0–1 fraction of maxValue, from its current value to
 * the new one and redraws on every frame. reset cancels the animation and empties the ring.
 */
package com.tencent.grobot.ui.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

import com.tencent.grobot.R;

public class CircleProgressBar extends View {
    /**
     * Pixels. Used when the spec is UNSPECIFIED, and as an upper limit under AT_MOST.
     */
    private static final int DEFAULT_SIZE = 150 ; // 默认宽高
    private Paint progressPaint ; // 画笔
    private Paint bgArcPaint; // 背景弧画笔
    private float progressWith ;  //画笔宽度
    private boolean antiAlias ; // 抗锯齿
    /**
     * Clamped only in parseAttr; onDraw uses mPercent instead.
     */
    private float progress ;
    private float maxValue;
    private SweepGradient gradient; // 圆环渐变器
    /**
     * Positions are passed as null, so these stops are spread evenly around the circle. The first
     * and last values are equal, so the colour at the end of the sweep matches the start.
     */
    private int[] gradientColors ={-400640, -1398784, -400640,}; //渲染色

    private float sweepAngle = 360; // 扫过的角度
    /**
     * Rotating by -90 moves drawArc's 0° from three o'clock to twelve o'clock.
     */
    private float startAngle = -90 ;

    /**
     * Fraction of the full sweep currently drawn, from 0 (empty) to 1 (full).
     */
    private float mPercent = 0 ;
    private long mAnimTime = 1200 ; // 动画执行时间

    private int bgArcColor ;
    private float bgArcWith;

    /**
     * Kept so that a later setProgress or reset can cancel the running animation.
     */
    ValueAnimator valueAnimator ; // 动画

    private Point centerPoint; // 圆点
    private RectF rectF ; // 外部矩形
    private float radius; // 半径

    public CircleProgressBar(Context context) {
        this(context, null);
    }

    public CircleProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        parseAttr(context , attrs);
        initPaint() ;
    }

    private float minValue;

    /**
     * EXACTLY uses the spec size. AT_MOST takes the smaller value: AT_MOST 100 gives 100 and
     * AT_MOST 300 gives 150. UNSPECIFIED keeps the default.
     */
    private int getMeasure(int measureSpec , int defaultSize){
        int mode = MeasureSpec.getMode(measureSpec) ;
        int size = MeasureSpec.getSize(measureSpec) ;

        if(mode == MeasureSpec.EXACTLY){
            defaultSize = size ;
        }else if(mode == MeasureSpec.AT_MOST){
            defaultSize = Math.min(size , defaultSize) ;
        }

        return defaultSize ;
    }

    /**
     * Must run after parseAttr, because it reads the stroke widths, colour and antiAlias flag set
     * there.
     */
    private void initPaint(){
        progressPaint = new Paint() ;
        progressPaint.setStrokeWidth(progressWith);
        progressPaint.setAntiAlias(antiAlias);
        progressPaint.setStrokeCap(Paint.Cap.ROUND); // 设置圆角
        progressPaint.setStyle(Paint.Style.STROKE);

        bgArcPaint = new Paint() ;
        bgArcPaint.setColor(bgArcColor);
        bgArcPaint.setStrokeWidth(bgArcWith);
        bgArcPaint.setAntiAlias(antiAlias);
        bgArcPaint.setStrokeCap(Paint.Cap.ROUND);
        bgArcPaint.setStyle(Paint.Style.STROKE);
    }

    private void parseAttr(Context ctx ,AttributeSet attrs){
        TypedArray ta = ctx.obtainStyledAttributes(attrs , R.styleable.CircleProgressBar) ;
        antiAlias = ta.getBoolean(R.styleable.CircleProgressBar_antiAlias , true) ;
        maxValue = ta.getFloat(R.styleable.CircleProgressBar_maxValue , 100f) ;
        minValue = ta.getFloat(R.styleable.CircleProgressBar_minValue , 0) ;
        progress = ta.getFloat(R.styleable.CircleProgressBar_progress , 0) ;
        // getDimension returns pixels, so the 2f defaults are raw pixels, not dp.
        progressWith = ta.getDimension(R.styleable.CircleProgressBar_progressWidth , 2f) ;
        bgArcColor = ta.getColor(R.styleable.CircleProgressBar_bgArcColor ,0x00) ;
        bgArcWith = ta.getDimension(R.styleable.CircleProgressBar_bgArcWidth , 2f) ;

        ta.recycle();

        if(progress > maxValue){
            progress = maxValue ;
        }
    }

    // 执行动画
    private void startAnimator(float start ,  float end , long animTime){
        // The running animation is cancelled first, so only the new one updates mPercent.
        if(valueAnimator != null){
            valueAnimator.cancel();
        }
        valueAnimator = ValueAnimator.ofFloat(start , end)  ;
        valueAnimator.setDuration(animTime);


        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mPercent = (float) animation.getAnimatedValue() ;
                invalidate();
            }
        });


        valueAnimator.start();
    }

    // 以圆心重建渐变并设置给画笔
    private void updatePaintColor(){
        // Requires centerPoint, which is first set in onSizeChanged.
        gradient = new SweepGradient(centerPoint.x , centerPoint.y ,gradientColors , null) ;
        progressPaint.setShader(gradient);
    }

    public float getMaxValue() {
        return maxValue;
    }



    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.save();

        // The canvas rotation also turns the shader, so the gradient's first stop sits at the top
        // too. Example: with mPercent 0.25, arcSweep is 90; the background arc starts at 90° and
        // sweeps 272°, and the progress arc starts at 2° and sweeps 90°.
        float arcSweep = sweepAngle*mPercent ;
        canvas.rotate(startAngle , centerPoint.x , centerPoint.y);
        canvas.drawArc(rectF , arcSweep , sweepAngle-arcSweep + 2 ,false , bgArcPaint);
        canvas.drawArc(rectF , 2 , arcSweep , false , progressPaint);

        canvas.restore();

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int w = getMeasure(widthMeasureSpec , DEFAULT_SIZE);
        int h = getMeasure(heightMeasureSpec , DEFAULT_SIZE) ;

        setMeasuredDimension(w, h);


    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Insets by the thicker stroke on every side. Example: 150×150 with no padding and 2 px
        // strokes gives minSize 146 and radius 73, and rectF spans 1 to 149, so a stroke centred
        // on it stays inside the view.
        float maxWidth = Math.max(progressWith , bgArcWith) ;
        int innerWidth = w - getPaddingLeft() - getPaddingRight() ;
        int innerHeight = h - getPaddingTop() - getPaddingBottom() ;
        int minSize = Math.min(innerWidth - (int) maxWidth *2 , innerHeight - (int) maxWidth *2) ;
        radius = minSize / 2f ;

        // The centre is taken from the full w and h; padding does not move it.
        centerPoint = new Point(w/2 ,h/2) ;

        rectF = new RectF() ;
        rectF.left = centerPoint.x - radius - maxWidth/2f ;
        rectF.top = centerPoint.y - radius-maxWidth/2f ;

        rectF.right = centerPoint.x + radius + maxWidth/2f ;
        rectF.bottom = centerPoint.y + radius + maxWidth/2f ;


        // Rebuilt here because the gradient depends on the new centre.
        updatePaintColor();

    }

    /**
     * Cancelling stops the update listener from overwriting mPercent after it is set to 0.
     */
    public void reset(){
        if(valueAnimator != null){
            valueAnimator.cancel();
        }

        mPercent = 0f ;
        invalidate();
    }

    public void setMaxValue(float maxValue) {
        // The current mPercent is left unchanged; the new maximum only affects later setProgress
        // calls.
        this.maxValue = maxValue;
    }

    public void setMinValue(float minValue) {
        if(minValue < 0f){
            minValue = 0 ;
        }
        this.minValue = minValue;
    }

    public void setProgress(float progress) {
        // Clamping to maxValue keeps end at 1 or below. Example: with max 100, mPercent 0.1 and
        // setProgress(40), the ring animates from 0.1 to 0.4 over 1200 ms. An interrupted
        // animation continues from wherever it stopped.
        if(progress > maxValue){
            progress = maxValue ;
        }

        // 开启动画
        float start = mPercent ;
        float end =  progress/ maxValue ;
        startAnimator(start , end , mAnimTime);
    }

}
