/*
 * A screen for editing share text before it is posted. It pre-fills the editor with a coloured
 * app-name hashtag followed by the incoming content, and caps the input at 140 characters. A
 * remaining-character hint is kept up to date on every edit. If the shared static thumbnail is
 * set, it is shown. Tapping OK returns non-empty text under "hp12" with RESULT_OK.
 */
package me.garsavio.GarsavioDoctor.Utility.SNSUtils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import me.garsavio.G7Annotation.Navigator.URLRegister;
import me.garsavio.Pedometer.Base.PActivity;
import me.garsavio.g7anno.annotation.IntentArgs;
import me.garsavio.g7anno.annotation.ViewBinding;
import me.garsavio.jzn.R;

/**
 * 输入分享内容
 */
@URLRegister(url = "garsavio://mediacenter/text_input/")
public class TextInputActivity extends PActivity {
	@IntentArgs(key = "hp12")
	String content;

	@ViewBinding(id = R.id.edit_text)
	EditText inputText;

	@ViewBinding(id = R.id.input_iv_thumbnail)
	ImageView mIVThumbnail;

	@ViewBinding(id = R.id.input_hinter)
	TextView inputHint;

	/**
	 * The first %s takes the app name and the second the content; the font tag colours only the
	 * hashtag.
	 */
	private static final String hashtagFormat = "<font color='#027fdf'>#%s#</font> %s";

	private static final String remainingFormat = "还可以输入%s字";
	
	//用户分享时附加的缩略图
	public static Bitmap thumbnail = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_text_input);
		// The 140-character cap must match the 140 used in the remaining-count calculation below.
		inputText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(140) });

		if (content != null) {
			StringBuilder contentToDisplay = new StringBuilder();
			// For an app name "App" and content "hi", this builds "<font
			// color='#027fdf'>#App#</font> hi", which Html.fromHtml renders as the coloured text
			// "#App# hi". That prefill counts toward the 140-character cap.
			contentToDisplay = contentToDisplay.append(String.format(hashtagFormat, getString(R.string.app_name), content));
			inputText.setText(Html.fromHtml(contentToDisplay.toString()));
		}
		
		//是否要附加缩略图
		if(thumbnail != null)
		{
			mIVThumbnail.setVisibility(View.VISIBLE);
			mIVThumbnail.setImageBitmap(thumbnail);
		}

		// 确认按钮
		getActionBarController().setTitle(R.string.invite_weibo_share);
		getActionBarController().showBackButton();
		getActionBarController().setRightButton(getString(R.string.ok), new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				NBSEventTrace.onClickEvent(view);
				String content = inputText.getText().toString();
				// With empty text, the button does nothing and the screen stays open.
				if (!TextUtils.isEmpty(content)) {
					Intent data = new Intent();
					// The result uses the same "hp12" key that the screen received its content
					// under.
					data.putExtra("hp12", content);
					setResult(Activity.RESULT_OK, data);
					finish();
				}
			}
		});

		inputText.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				// The remaining count is recomputed after every edit.
				doNothing();
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
		});
        // This sets the first hint after the prefill. With "#App# hi" (8 characters) it reads 132
        // remaining.
        doNothing();
	}

        @Override
        protected void onDestroy() {
            super.onDestroy();
            // Clearing the static field means a later instance shows no thumbnail unless one is
            // set again.
            if(thumbnail != null) thumbnail = null;
        }

        // 更新剩余可输入字数提示
        private void doNothing() {
            // The remaining count is 140 minus the current length. With the filter in place it
            // goes no lower than 0.
            String hint = String.format(remainingFormat, "" + (140 - inputText.length()));
            inputHint.setText(hint);
        }
}
