/*
 * Shows a web page to logged-in users and a login prompt to everyone else, switching between the
 * two in refreshWebView. initView registers local broadcast receivers for back navigation and
 * profile updates and wires the login text to the account flow; onDestroyView unregisters both
 * receivers. Every resume, profile-update broadcast or successful login reloads the page with a
 * quick-login URL built from the current user's id, nickname and portrait.
 */
package me.garsavio.Pedometer.webdoctor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.net.URLEncoder;

import me.garsavio.Pedometer.Account.User;
import me.garsavio.Pedometer.Account.WechatAccountUtils;
import me.garsavio.Pedometer.Base.PFragment;
import me.garsavio.Pedometer.Base.PedoWebView;
import me.garsavio.Pedometer.ToastHelper;
import me.garsavio.base.GarsavioApp.NetworkConfig;
import me.garsavio.g7anno.annotation.ContentView;
import me.garsavio.g7anno.annotation.ViewBinding;

@ContentView(idStr = "fragment_web_doctor")
public class WebDoctorFragment extends PFragment {
	/**
	 * These fields are filled by WebDoctorFragment$$Processor from the id names given here, and
	 * stay null until binding runs.
	 */
	@ViewBinding(idStr = "web_pwv_view")
	PedoWebView mWebView;
	@ViewBinding(idStr = "web_doc_ll_logout_container")
	LinearLayout mLlLogoutContainer;
	@ViewBinding(idStr = "web_doc_tv_login")
	TextView mTvLogin;
	
	private LocalBroadcastManager broadcastManager;
	
	/**
	 * On the WEB_DOCTOR_BACK broadcast, goes back one page only if the web view has history;
	 * otherwise the broadcast is ignored.
	 */
	private BroadcastReceiver backReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			if (mWebView.canGoBack()) {
				mWebView.goBack();
			}
		}
	};
	
	private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			refreshWebView();
		}
	};
	
	public final boolean canGoBack() {
		// Returns false instead of throwing when views are not yet bound.
		return mWebView != null ? mWebView.canGoBack() : false;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Reloads on every resume, so a login or logout made elsewhere shows up when the fragment
		// returns.
		refreshWebView();
	}
	
	@Override
	public void onDestroyView() {
		// Unregisters the receivers registered in initView, pairing registration with the view's
		// lifetime.
		broadcastManager.unregisterReceiver(backReceiver);
		broadcastManager.unregisterReceiver(refreshReceiver);
		super.onDestroyView();
	}
	
	final void refreshWebView() {
		if (User.getInstance().isLoggedIn()) {
			mLlLogoutContainer.setVisibility(View.GONE);
			mWebView.setVisibility(View.VISIBLE);
			String loginUrl = buildLoginUrl();
			// buildLoginUrl returns null only when User.getInstance() is null; the page is not
			// loaded in that case.
			if (!TextUtils.isEmpty(loginUrl)) {
				mWebView.loadUrl(loginUrl);
			}
		} else {
			mLlLogoutContainer.setVisibility(View.VISIBLE);
			mWebView.setVisibility(View.GONE);
		}
	}

	@Override
	protected void initView(View content) {
		super.initView(content);
		broadcastManager = LocalBroadcastManager.getInstance(getAppContext());
		broadcastManager.registerReceiver(backReceiver, new IntentFilter("me.garsavio.pedometer.WEB_DOCTOR_BACK"));
		// A "person_info_update_filter" broadcast reloads the page, so it reflects changed profile
		// data.
		broadcastManager.registerReceiver(refreshReceiver, new IntentFilter("person_info_update_filter"));
		final WechatAccountUtils.LoginSuccess loginSuccess = new WechatAccountUtils.LoginSuccess() {
			@Override
			public final void onLoginStart() {}

			@Override
			public final void onLoginSucceed() {
				refreshWebView();
			}

			@Override
			public final void onLoginFailed() {
				ToastHelper.getInstance().show("微信登录失败, 请检查网络并重新尝试");
			}
		};
		mTvLogin.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				loginThenRefresh(loginSuccess);
			}
		});
	}
	
	/**
	 * An already logged-in user just gets a refresh. Otherwise WechatAccountUtils starts binding,
	 * and the callback refreshes on success or shows a toast on failure.
	 */
	private void loginThenRefresh(WechatAccountUtils.LoginSuccess loginSuccess) {
		if (User.getInstance().isLoggedIn()) {
			refreshWebView();
		} else {
			WechatAccountUtils.bindWechatWithCallback(loginSuccess, getActivity());
		}
	}
	
	private static String buildLoginUrl() {
		User user = User.getInstance();
		if (user != null) {
			// Each value goes through single-argument URLEncoder.encode, which uses the platform
			// default charset, so a nickname "a b" is sent as "a+b".
			return String.format(NetworkConfig.getInstance().getWebUrl() + "/cooperation/pedometer/quick_login/?unionid=%s&nickname=%s&headimgurl=%s", 
					URLEncoder.encode(user.getUnionId()),
					URLEncoder.encode(user.getNickname()),
					URLEncoder.encode(user.getPortraitUrl()));
		} else {
			return null;
		}
	}
}
