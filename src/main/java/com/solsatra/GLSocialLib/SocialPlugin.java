/*
 * Holds one instance of each social library and dispatches activity results to them by request
 * code. init must run before onActivityResult or onResume, because the instance fields stay null
 * until then. The Kakao branch calls a static method and so needs no instance. Start, stop and
 * destroy do nothing, and only the Games library is told about resume.
 */
package com.solsatra.GLSocialLib;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.solsatra.GLSocialLib.GameAPI.GameAPIAndroidGLSocialLib;
import com.solsatra.GLSocialLib.VK.VKAndroidGLSocialLib;
import com.solsatra.GLSocialLib.facebook.FacebookAndroidGLSocialLib;
import com.solsatra.GLSocialLib.kakao.KakaoAndroidGLSocialLib;
import com.solsatra.GLSocialLib.renren.RenrenAndroidGLSocialLib;
import com.solsatra.GLSocialLib.weibo.SinaWeiboAndroidGLSocialLib;
import com.solsatra.android.ANMP.GloftPUHM.PackageUtils.plugins.ActivityPlugin;

/**
 * Routes activity results to the social library that owns each request code and creates all of
 * them in init.
 */
public class SocialPlugin implements ActivityPlugin
{
    private FacebookAndroidGLSocialLib facebook = null;
    private RenrenAndroidGLSocialLib renren = null;
    private SinaWeiboAndroidGLSocialLib sinaWeibo = null;
    private VKAndroidGLSocialLib vk = null;
    private KakaoAndroidGLSocialLib kakao = null;
    private GameAPIAndroidGLSocialLib gameApi = null;

    @Override
    public void onStart() {}

    @Override
    public void init(Activity activity, ViewGroup parent)
    {
        facebook = new FacebookAndroidGLSocialLib(activity, activity);
        renren = new RenrenAndroidGLSocialLib(activity);
        sinaWeibo = new SinaWeiboAndroidGLSocialLib(activity, activity);
        vk = new VKAndroidGLSocialLib(activity, activity);
        kakao = new KakaoAndroidGLSocialLib(activity, activity);
        // Only the Games library receives the parent view; Facebook, Sina Weibo, VK and Kakao get
        // the activity twice and Renren gets it once.
        gameApi = new GameAPIAndroidGLSocialLib(activity,parent);
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data)
    {
        boolean result = true;
        // Branches are tested in order and the first match wins, so if two codes share a value,
        // only the earlier library sees the result.
        if (requestCode == 64206)
        {
            facebook.onActivityResult(requestCode, resultCode, data);
        }
        else if (requestCode == GameAPIAndroidGLSocialLib.FAILED_SIGN_IN)
        {
        	// Five Games constants all route to the same gameApi handler, which receives the
        	// requestCode and can tell them apart.
        	gameApi.onActivityResult(requestCode, resultCode, data);
        }
        else if (requestCode == GameAPIAndroidGLSocialLib.REQUEST_ACHIEVEMENTS)
        {
        	gameApi.onActivityResult(requestCode, resultCode, data);
        }
        else if (requestCode == GameAPIAndroidGLSocialLib.REQUEST_LEADEARBOARD)
        {
            gameApi.onActivityResult(requestCode, resultCode, data);
        }
        else if (requestCode == GameAPIAndroidGLSocialLib.POST_ON_PAGE)
        {
            gameApi.onActivityResult(requestCode, resultCode, data);
        }
        else if (requestCode == GameAPIAndroidGLSocialLib.PLUS_ONE_REQUEST_CODE)
        {
            gameApi.onActivityResult(requestCode, resultCode, data);
        }
        else if(requestCode == 32973)
        {
        	sinaWeibo.onActivityResult(requestCode, resultCode, data);
        }
        else if(requestCode == 1)
        {
        	renren.onActivityResult(requestCode, resultCode, data);
        }
        else if(requestCode == 600)
        {
        	vk.onActivityResult(requestCode, resultCode, data);
        }
        else if (requestCode == 17797)
        {
        	// Static call, so this branch works even before init has run.
        	KakaoAndroidGLSocialLib.onActivityResult(requestCode, resultCode, data);
        }
        else
        {
            // False reports that no library here claimed the code, which leaves the result to
            // whatever called this plugin.
            result = false;
        }

        return result;
    }

    @Override
    public void onStop() {}
    @Override
    public void onDestroy() {}
    @Override
    public void onResume()
    {
    	// Throws NullPointerException if resume arrives before init, since gameApi is still null
    	// then.
    	gameApi.onResume();
    }
}
