/*
 * Builds a FrameLayout with a GLSurfaceView as child 0 and starts each service in onCreate with
 * that view, in the order shown. Tests expect the services' native callbacks on the view's GL
 * thread. The lifecycle overrides forward pause, resume and destroy to Admob, and forward activity
 * results to GPlayService.
 */
package com.utils;

import android.app.Activity;
import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.widget.FrameLayout;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The game's Java part, and no more: an empty renderer stands in for the engine's.
 */
public class ExampleActivity extends Activity {
    /**
     * Package-private, so tests in this package read the layout and the surface directly.
     */
    FrameLayout mFrameLayout;
    GLSurfaceView mGLSurfaceView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mGLSurfaceView = new GLSurfaceView(this);
        // setRenderer starts the GL thread that tests check callbacks against. It has to be called
        // before the view's onResume and onPause run.
        mGLSurfaceView.setRenderer(new GLSurfaceView.Renderer() {
            public void onSurfaceCreated(GL10 gl, EGLConfig config) {}
            public void onSurfaceChanged(GL10 gl, int width, int height) {}
            public void onDrawFrame(GL10 gl) {}
        });
        mFrameLayout = new FrameLayout(this);
        // Added first so it is child 0, which leaves child 1 for the banner that Admob.Init adds
        // to this layout.
        mFrameLayout.addView(mGLSurfaceView);
        setContentView(mFrameLayout);

        // Services are set up after setContentView, so the layout they receive is already the
        // content view.
        MiscInterface.getInstance().init(this);
        ApSalarTracking.startSession(this);
        Admob.getInstance().Init(this, mGLSurfaceView, mFrameLayout, "banner-unit", "interstitial-unit", "rewarded-unit");
        GPlayService.getInstance().init(this, mGLSurfaceView);
        InappPurchase.getInstance().init(this, mGLSurfaceView, false);
        UnityAds.getInstance().init(this, mGLSurfaceView, "unity-game");
    }

    @Override
    protected void onResume() {
        super.onResume();
        mGLSurfaceView.onResume();
        Admob.getInstance().onResume();
    }

    @Override
    protected void onPause() {
        // Admob pauses before the GL surface and super, the reverse of the order in onResume.
        Admob.getInstance().onPause();
        mGLSurfaceView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        Admob.getInstance().onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding lets GPlayService see results of the screens it starts, including the
        // saved-games picker's choice.
        GPlayService.getInstance().onActivityResult(requestCode, resultCode, data);
    }
}
