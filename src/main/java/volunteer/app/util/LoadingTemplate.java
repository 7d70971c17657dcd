/*
 * Base activity for full-screen loading screens. On creation it asks the subclass for a layout, an
 * image view and an animation listener, then fades that view in from 10% to full opacity.
 * Subclasses react to the end of the fade through the listener they supply.
 */
package volunteer.app.util;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

/**
 * 加载页面的模板类
 *
 */
public abstract class LoadingTemplate extends Activity {

	private static final int ANIMATION_TIME_DEFUALT=3000;
	/**
	 * Read only when the animation is built in onCreate. A subclass must change it before calling
	 * super.onCreate, for example in a field initializer, for a different duration to take effect.
	 */
	protected int animationTime = ANIMATION_TIME_DEFUALT;
	protected ImageView loadingView;
	protected AlphaAnimation animation;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		
		initContent();
	}

	private void initContent() {

		// Window features must be requested before content is set, so the no-title request and the
		// fullscreen flags come before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		setContentView(setLayoutResID());

		// The subclass hook runs after the layout is set, so it can look up a view from that
		// layout.
		setLoadingView(setLoadingImageRes());

		animation = new AlphaAnimation(0.1f, 1.0f);
		animation.setDuration(animationTime);
		animation.setAnimationListener(setAnimationListener());

		// This only attaches the fade; the animation starts when the view is next drawn.
		loadingView.setAnimation(animation);

		
		
		
	}

	/**
	 * 在此设置动画监听
	 */
	protected abstract Animation.AnimationListener setAnimationListener();

	/**
	 * 在此可以根据需求设置图片进行播放
	 */
	protected abstract ImageView setLoadingImageRes();

	/**
	 * 在此可以根据需求设置页面内容
	 */
	protected abstract int setLayoutResID();

	public ImageView getLoadingView() {
		return loadingView;
	}

	public void setLoadingView(ImageView loadingView) {
		this.loadingView = loadingView;
	}

	public AlphaAnimation getAnimation() {
		return animation;
	}

	public void setAnimation(AlphaAnimation animation) {
		this.animation = animation;
	}

}
