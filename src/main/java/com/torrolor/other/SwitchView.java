/*
 * Draws an on/off toggle as a pill-shaped track with a round knob and animates it through four
 * states: settled off, off-side transition, on-side transition and settled on. onSizeChanged
 * derives all geometry from the view size. onDraw paints the track, an inner white pill and the
 * knob from the pair (lastState, state) plus two countdowns: sAnim for the track colour change and
 * bAnim for knob movement and stretching. A tap in a settled state moves to the matching
 * transition state and calls the state listener. The default listener then calls toggleSwitch to
 * reach the opposite settled state, which restarts the animations. isOpened changes only on
 * reaching a settled state or in toggleSwitch(boolean), and it is the only value kept in saved
 * instance state.
 */
package com.torrolor.other;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

public class SwitchView extends View {

	private OnClickSwitchListener switchListener = null;// 自定义监听器到地方
	private int mWidth, mHeight;
	//背景部分
	private float sAnim, bAnim, sScale, bRadius, bOffset, bStrokeWidth;
	private float sCenterX, sCenterY, sLeft, sRight, sTop, sBottom, sWidth, sHeight;
	/**
	 * Knob left-edge positions: bOffLeftX and bOff2LeftX both equal the track's left edge, while
	 * bOn2LeftX sits bOffset left of bOnLeftX so a knob stretched rightward by bOffset still fits
	 * inside the track.
	 */
	private float bLeft, bRight, bTop, bBottom, bWidth, bOnLeftX, bOn2LeftX, bOffLeftX, bOff2LeftX;
	//阴影线的高度，就是按键在背景下方时候到高度
	private float shadowHeight;
	private RadialGradient shadowGradient;
	//画笔
	private final Paint paint = new Paint();
	//背景的画笔，就是画圆到
	private final Path sPath = new Path();
	//按钮的画笔，就是画白色的OK那个的笔
	private final Path bPath = new Path();
	private final RectF bRectF = new RectF();
	private final AccelerateInterpolator aInterpolator = new AccelerateInterpolator(2f);

	private int state = STATE_SWITCH_OFF, lastState = STATE_SWITCH_OFF;
	public static final int STATE_SWITCH_OFF = 1;       //1:关 
	public static final int STATE_SWITCH_OFF2 = 2;      //2:过渡 往open 转移
	public static final int STATE_SWITCH_ON2 = 3;		//3:过渡 往 off转移
	public static final int STATE_SWITCH_ON = 4;		//4:开

	private boolean isOpened = false;

	/**
	 * Default listener: it notifies the click listener, then finishes the tap at once by moving to
	 * the settled state. A listener set through setOnStateChangedListener replaces both steps, so
	 * it has to call toggleSwitch(boolean); otherwise the switch stays in its transition state and
	 * onTouchEvent ignores further taps.
	 */
	private OnStateChangedListener listener = new OnStateChangedListener() {
		@Override
		public void toggleToOn(View view) {
			if (switchListener != null) {
				switchListener.switchToOn(view);
			}
			toggleSwitch(STATE_SWITCH_ON);
		}

		@Override
		public void toggleToOff(View view) {
			if (switchListener != null) {
				switchListener.switchToOff(view);
			}
			toggleSwitch(STATE_SWITCH_OFF);
		}
	};

	public SwitchView(Context context) {
		this(context, null);
	}

	public SwitchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setLayerType(View.LAYER_TYPE_SOFTWARE, null);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int measureWidth = MeasureSpec.getSize(widthMeasureSpec);
		// Height is always 65% of the offered width and the height spec is ignored; e.g. width 200
		// gives height 130.
		setMeasuredDimension(measureWidth, (int) (measureWidth * 0.65f));
	}

	@Override
	protected void onSizeChanged(int width, int height, int oldw, int oldh) {
		super.onSizeChanged(width, height, oldw, oldh);
		mWidth = width;
		mHeight = height;
		sTop = 0f;
		sLeft = 0f;
		sRight = width;
		// The track takes the top 91% of the height. The strip left below (11.7 px for height 130)
		// becomes shadowHeight, the downward shift of the knob's shadow.
		sBottom = (height * 0.91f);
		sWidth = (sRight - sLeft);
		sHeight = (sBottom - sTop);
		sCenterX = ((sLeft + sRight) / 2.0f);
		sCenterY = ((sTop + sBottom) / 2.0f);
		shadowHeight = (mHeight - sBottom);

		bTop = sTop;
		bLeft = sLeft;
		bBottom = sBottom;
		// The knob's box is a square of side sBottom at the left edge, so bWidth equals the track
		// height.
		bRight = sBottom;
		bWidth = (bBottom - sTop);
		//校正按钮部分的坐标，主要是边缘部分会显示不出
		bRadius = ((bBottom - sTop) / 2.0f * 0.95f);//半径变小
		bOffset = (bRadius * 0.2f);//宽度变小,就是short变长的部分
		bStrokeWidth = ((bBottom - sTop) / 2.0f - bRadius) * 2.0f;//这个是变的圆圈的宽度
		// Worked for track height 118.3 and width 200: bRadius 56.19, bOffset 11.24, bStrokeWidth
		// 5.92, bOnLeftX 81.7, bOn2LeftX 70.46.
		bOn2LeftX = (bOnLeftX = (sWidth - bWidth)) - bOffset;
		bOffLeftX = sLeft;
		bOff2LeftX = sLeft;
		// bStrokeWidth is always 5% of sHeight, so sScale comes out as 0.95 for any size.
		sScale = (1f - bStrokeWidth / sHeight);//算出缩放的百分比

		RectF rectF = new RectF(sLeft, sTop, sBottom, sBottom); //基于上面的几何值传入rectF构造圆，这个是绘制最后的跳动的那个绘制的圆有关
		// Track outline: a left semicircle from the bottom (90 degrees) round to the top, then a
		// right semicircle from the top back down, closed into a pill.
		sPath.reset();
		sPath.arcTo(rectF, 90f, 180f);
		rectF.left = (sRight - sBottom);
		rectF.right = sRight;
		sPath.arcTo(rectF, 270f, 180f);
		sPath.close();
		//下面是绘制OK图标的外面的矩形参数值
		bRectF.left = bLeft;
		bRectF.right = bRight;
		// Top and bottom are inset by half the stroke so the knob's outline stays inside the
		// track; calcBPath sets left and right on each frame.
		bRectF.top = (bTop + bStrokeWidth / 2.0F);
		bRectF.bottom = (bBottom - bStrokeWidth / 2.0F);
		//下面是绘制圆特意的添加的阴影
		shadowGradient = new RadialGradient(bWidth / 2.0F, bWidth / 2.0F,
				bWidth / 2.0F,
				Color.BLACK, Color.TRANSPARENT, Shader.TileMode.CLAMP);
	}

	private void calcBPath(float progress) {
		//这个方法是用来定OK的形状的
		bPath.reset();

		// The left half is a circle inset by half the stroke. The right half is the same circle
		// shifted right by bOffset*progress, so progress 0 gives a round knob and progress 1 gives
		// a capsule bOffset wider.
		bRectF.left = (bLeft + bStrokeWidth / 2.0f);
		bRectF.right = (bRight - bStrokeWidth / 2.0f);

		bPath.arcTo(bRectF, 90f, 180f);

		bRectF.left = (bLeft + bOffset * progress + bStrokeWidth / 2.0f);
		bRectF.right = (bRight + bOffset * progress - bStrokeWidth / 2.0f);

		bPath.arcTo(bRectF, 270f, 180f);
		bPath.close();
	}

	private float calcBTranslate(float progress) {
		// Gives the knob's left X as it moves from lastState's position (progress 1) to state's
		// position (progress 0). The case is picked by the state difference; e.g. OFF to ON is 3,
		// so endX = bOnLeftX + (bOffLeftX - bOnLeftX)*progress. Pairs not listed, including equal
		// states, leave endX at 0.
		float endX = 0.0f;
		switch (state - lastState) {
			case -3:
				endX = (bOffLeftX + (bOnLeftX - bOffLeftX) * progress);
				break;
			case -2:
				switch (state) {
					case STATE_SWITCH_OFF:
						endX = (bOffLeftX + (bOn2LeftX - bOffLeftX) * progress);
						break;
					case STATE_SWITCH_OFF2:
						endX = (bOff2LeftX + (bOnLeftX - bOff2LeftX) * progress);
						break;
				}
				break;
			case -1:
				switch (state) {
					case STATE_SWITCH_OFF:
						endX = (bOffLeftX + (bOff2LeftX - bOffLeftX) * progress);
						break;
					case STATE_SWITCH_ON2:
						endX = (bOn2LeftX + (bOnLeftX - bOn2LeftX) * progress);
						break;
				}
				break;
			case 1:
				switch (state) {
					case STATE_SWITCH_OFF2:
						endX = (bOff2LeftX + (bOffLeftX - bOff2LeftX) * progress);
						break;
					case STATE_SWITCH_ON:
						endX = (bOnLeftX + (bOn2LeftX - bOnLeftX) * progress);
						break;
				}
				break;
			case 2:
				switch (state) {
					case STATE_SWITCH_ON:
						endX = (bOnLeftX + (bOff2LeftX - bOnLeftX) * progress);
						break;
				}
				break;
			case 3:
				endX = (bOnLeftX + (bOffLeftX - bOnLeftX) * progress);
				break;
		}
		// The result is relative to bOffLeftX because the knob path is built at the off position.
		return (endX - bOffLeftX);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// paint is reset at the end of every frame, so anti-aliasing and style have to be set
		// again here.
		paint.setAntiAlias(true);
		boolean open = (state == STATE_SWITCH_ON) || (state == STATE_SWITCH_ON2);
		// background
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(open ? 0xFF4BD763 : 0xFFE3E3E3);
		canvas.drawPath(sPath, paint);

		// Each frame lowers both countdowns by 0.1, never below 0, so an animation lasts about ten
		// frames; redraws stop once both reach 0.
		if (sAnim > 0.0f) {
			sAnim = (sAnim - 0.1f > 0.0f ? sAnim - 0.1f : 0.0f);
		}
		if (bAnim > 0.0f) {
			bAnim = (bAnim - 0.1f > 0.0f ? bAnim - 0.1f : 0.0f);
		}
		float interpBackAnim = aInterpolator.getInterpolation(sAnim);   //背景变换
		float interpBtnAnim = aInterpolator.getInterpolation(bAnim);    //点击按钮时候的动画
		// The white inner pill covers the track except for a thin ring. Settled off, its scale is
		// 0.95; settled on, its scale is 0 and the whole track shows green. While turning on, it
		// shrinks toward a pivot moved to the knob's on-side centre, and while turning off it
		// grows back from there.
		float scale = sScale * (open ? interpBackAnim : (1f - interpBackAnim));    //缩放值
		float translate = (bOnLeftX + bRadius - sCenterX) * (open ? 1f - interpBackAnim : interpBackAnim);
		canvas.save();
		canvas.scale(scale, scale, sCenterX + translate, sCenterY);
		paint.setColor(Color.WHITE);
		canvas.drawPath(sPath, paint);
		canvas.restore();
		boolean drawOk = (state == STATE_SWITCH_ON2 || state == STATE_SWITCH_OFF2);
		// In a transition state the knob stretches as bAnim falls; after reaching a settled state
		// the stretch relaxes as bAnim falls.
		float offset = drawOk ? (1f - interpBtnAnim) : interpBtnAnim;
		canvas.save();
		// The first fill is shifted down by shadowHeight and painted through the radial gradient,
		// which forms the shadow. The knob is then drawn unshifted, slightly shrunk, filled white
		// and outlined.
		canvas.translate(calcBTranslate(interpBtnAnim), shadowHeight);//绘制阴影部分
		calcBPath(offset);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(0xFF333333);
		paint.setShader(shadowGradient);
		canvas.drawPath(bPath, paint);
		paint.setShader(null);
		canvas.translate(0.0F, -shadowHeight);
		canvas.scale(0.98F, 0.98F, bWidth / 2.0F, bWidth / 2.0F);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.WHITE);
		canvas.drawPath(bPath, paint);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(bStrokeWidth * 0.5f);
		paint.setColor(open ? 0xFF4ADA60 : 0xFFBFBFBF);
		canvas.drawPath(bPath, paint);
		canvas.restore();
		paint.reset();

		if ((sAnim > 0.0f) || (bAnim > 0.0f)) {
			invalidate();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// Taps are handled only in a settled state with at least one countdown at 0; otherwise the
		// event goes straight to View's own handling.
		if(
			(state == STATE_SWITCH_ON || state == STATE_SWITCH_OFF)
			&&
			(sAnim * bAnim == 0.0f)
		) {

			switch (event.getAction()){
				case MotionEvent.ACTION_DOWN:{
					// Returning true on ACTION_DOWN keeps the gesture, so ACTION_UP arrives.
					return true;
				}
				case MotionEvent.ACTION_UP: {
					lastState = state;
					if (state == STATE_SWITCH_OFF) {
						refreshState(STATE_SWITCH_OFF2);
					} else if (state == STATE_SWITCH_ON) {
						refreshState(STATE_SWITCH_ON2);
					}
					// lastState is still the settled state here, so the toggleSwitch call that
					// follows sees the opposite side and starts the colour animation.
					bAnim = 1.0f;
					invalidate();
					if (state == STATE_SWITCH_OFF2) {
						listener.toggleToOn(this);
					} else if (state == STATE_SWITCH_ON2) {
						listener.toggleToOff(this);
					}
					break;
				}
			}
		}

		return super.onTouchEvent(event);
	}

	private void refreshState(int newState) {
		// isOpened changes only when a settled state is reached; transition states leave it as it
		// is.
		if (!isOpened && newState == STATE_SWITCH_ON) {
			isOpened = true;
		} else if (isOpened && newState == STATE_SWITCH_OFF) {
			isOpened = false;
		}
		lastState = state;
		state = newState;
		// postInvalidate also works when this is called off the UI thread.
		postInvalidate();
	}

	public boolean isOpened() {
		return this.isOpened;
	}

	public void setOpened(boolean opened) {
		// Jumps without animation: the countdowns are left as they are, so a settled switch is
		// drawn straight at the new position.
		refreshState(opened ? STATE_SWITCH_ON : STATE_SWITCH_OFF);
	}

	public void toggleSwitch(final boolean opened) {
		// isOpened is set at once, but the visible switch moves 300 ms later on the view's
		// handler.
		isOpened = opened;
		postDelayed(new Runnable() {
			public void run() {
				toggleSwitch(opened ? STATE_SWITCH_ON : STATE_SWITCH_OFF);
			}
		}, 300L);
	}

	private synchronized void toggleSwitch(int newState) {
		// Transition states are ignored. sAnim restarts only when lastState is on the other side
		// of newState; bAnim always restarts.
		if (newState == STATE_SWITCH_ON || newState == STATE_SWITCH_OFF) {

			if ((newState == STATE_SWITCH_ON && (lastState == STATE_SWITCH_OFF || lastState == STATE_SWITCH_OFF2)) ||
					(newState == STATE_SWITCH_OFF && (lastState == STATE_SWITCH_ON || lastState == STATE_SWITCH_ON2))) {
				sAnim = 1.0f;
			}
			bAnim = 1.0f;
			refreshState(newState);
		}
	}

	public void setOnStateChangedListener(OnStateChangedListener listener) {
		// Null is rejected because onTouchEvent calls the listener without a null check.
		if (listener == null) {
			throw new IllegalArgumentException("empty listener");
		}
		this.listener = listener;
	}

	public void setOnClickSwitchListener(OnClickSwitchListener switchListener) {
		this.switchListener = switchListener;
	}

	public interface OnClickSwitchListener {
		void switchToOn(View view);

		void switchToOff(View view);
	}

	public interface OnStateChangedListener {
		void toggleToOn(View view);

		void toggleToOff(View view);
	}

	@Override
	public Parcelable onSaveInstanceState() {
		Parcelable superState = super.onSaveInstanceState();
		SavedState state = new SavedState(superState);
		state.isOpened = this.isOpened;
		return state;
	}

	@Override
	public void onRestoreInstanceState(Parcelable state) {
		// The cast expects the object from onSaveInstanceState. The state is set directly without
		// animation, and lastState is left unchanged.
		SavedState savedState = (SavedState) state;
		super.onRestoreInstanceState(savedState.getSuperState());
		this.isOpened = savedState.isOpened;
		this.state = isOpened ? STATE_SWITCH_ON : STATE_SWITCH_OFF;
	}

	static final class SavedState extends BaseSavedState {
		private boolean isOpened;

		SavedState(Parcelable superState) {
			super(superState);
		}

		private SavedState(Parcel in) {
			super(in);
			this.isOpened = (1 == in.readInt());
		}

		@Override
		public void writeToParcel(Parcel out, int flags) {
			super.writeToParcel(out, flags);
			// isOpened is written as an int: 1 for true, 0 for false.
			out.writeInt(this.isOpened ? 1 : 0);
		}

		public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
			@Override
			public SavedState createFromParcel(Parcel in) {
				return new SavedState(in);
			}

			@Override
			public SavedState[] newArray(int size) {
				return new SavedState[size];
			}
		};
	}

}
