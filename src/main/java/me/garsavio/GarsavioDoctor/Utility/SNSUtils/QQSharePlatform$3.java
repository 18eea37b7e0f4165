package me.garsavio.GarsavioDoctor.Utility.SNSUtils;

import me.garsavio.GarsavioDoctor.Utility.MashupAppUtils;
import me.garsavio.Pedometer.ToastHelper;
import me.garsavio.jzn.R;

/**
 * Failure toast. It shows a generic failure when QQ or QQ Zone is installed, otherwise it says
 * neither app is installed. It is run through runOnUiThread.
 */
class QQSharePlatform$3 implements Runnable
{
    final QQSharePlatform platform;

    QQSharePlatform$3(QQSharePlatform q)
    {
        platform = q;
    }

    @Override
    public void run()
    {
        if ((MashupAppUtils.isQQInstalled(platform.getContext())) || (MashupAppUtils.isQZoneInstalled(platform.getContext())))
            ToastHelper.getInstance().show("分享失败");
        else
            ToastHelper.getInstance().show(platform.getContext().getString(R.string.qq_qzone_not_installed));
    }
}
