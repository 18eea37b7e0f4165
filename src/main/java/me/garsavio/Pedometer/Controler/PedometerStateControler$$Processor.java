package me.garsavio.Pedometer.Controler;

import android.view.View;

import me.garsavio.g7anno.processor.GeneralProcessor;
import me.garsavio.jzn.R;

/**
 * Binds the RotateImageView field of PedometerStateControler by id; the field type must match the
 * layout's view type.
 */
public class PedometerStateControler$$Processor<T extends PedometerStateControler> extends GeneralProcessor {
	private void bindTypedViews(T target, View source) {
	    target.mImageState = getView(source, R.id.rotate_image_view, target.mImageState);
	}

	@Override
	protected void bindViewsInternal(Object target, View source) {
		bindTypedViews((T) target, source);
	}
	
}
