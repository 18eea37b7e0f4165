package me.garsavio.GarsavioDoctor.Utility.SNSUtils;

import me.garsavio.GarsavioDoctor.Utility.MashupAppUtils;
import me.garsavio.Pedometer.ToastHelper;
import me.garsavio.jzn.R;

/**
 * Failure toast. It shows a generic failure when QQ or QQ Zone is installed, otherwise it says
 * neither app is installed. It is run through runOnUiThread.
 */
class QZoneSharePlatform$3 implements Runnable
{
    final QZoneSharePlatform platform;

    QZoneSharePlatform$3(QZoneSharePlatform q)
    {
        platform = q;
    }

    @Override
    public void run()
    {
        if ((MashupAppUtils.isQQInstalled(platform.activity)) || (MashupAppUtils.isQZoneInstalled(platform.activity)))
            ToastHelper.getInstance().show("分享失败");
        else
            ToastHelper.getInstance().show(platform.activity.getString(R.string.qq_qzone_not_installed));
    }
}
