/*
 * Adapts whatever window hosts a web view into a WebWindowController with close, hide and show.
 * getController picks an adapter by the host's type, checked in a fixed order, and each adapter
 * maps the three calls onto that host's own API; calls an adapter does not override do nothing.
 */
package com.beltador.gamelib.ui.webview.web;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.beltador.gamelib.callback.factory.DispatchFragmentResultListener;
import com.beltador.gamelib.ui.webview.js.WebWindowController;

public class WebWindowControllerFactory {
    public static WebWindowController getController(View webView, Object object) {
        // A String host means the web view itself is the window: the controller ignores the host
        // and acts on the view's visibility and parent.
        if (object instanceof String) {
            return new ViewManagerController(webView, null);
        }
        // A host that is already a controller is returned as is.
        if (object instanceof WebWindowController) {
            return (WebWindowController) object;
        }
        if (object instanceof Dialog) {
            return new DialogController(webView, (Dialog) object);
        }
        if (object instanceof WindowManager) {
            return new WindowManagerController(webView, (WindowManager) object);
        }
        if (object instanceof PopupWindow) {
            return new PopupWindowController(webView, (PopupWindow) object);
        }
        if (object instanceof Fragment) {
            return new FragmentController(webView, (Fragment) object);
        }
        if (object instanceof Activity) {
            return new ActivityController(webView, (Activity) object);
        }
        // Unrecognized hosts, including null, get the base controller, whose methods do nothing.
        return new BaseController<>(webView, object);
    }

    /**
     * Holds the web view and its host for subclasses; its three methods are empty so subclasses
     * override only what their host supports.
     */
    public static class BaseController<T> implements WebWindowController {
        public final View view;
        public final T host;

        public BaseController(View webView, T host) {
            this.view = webView;
            this.host = host;
        }

        @Override
        public void close() {

        }

        @Override
        public void hide() {

        }

        @Override
        public void show() {

        }
    }

    public static class ViewManagerController extends BaseController<View> {
        public ViewManagerController(View webView, View host) {
            super(webView, host);
        }

        @Override
        public void close() {
            // Closing detaches the view from its parent group; a view with no parent is left as
            // is.
            ViewParent parent = view.getParent();
            if (parent != null && parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(view);
            }
        }

        @Override
        public void hide() {
            view.setVisibility(View.GONE);
        }

        @Override
        public void show() {
            view.setVisibility(View.VISIBLE);
        }
    }

    public static class DialogController extends BaseController<Dialog> {
        public DialogController(View webView, Dialog host) {
            super(webView, host);
        }

        @Override
        public void close() {
            // dismiss ends the dialog, while hide below only makes it invisible so show can bring
            // it back.
            host.dismiss();
        }

        @Override
        public void hide() {
            host.hide();
        }

        @Override
        public void show() {
            host.show();
        }
    }

    public static class WindowManagerController extends BaseController<WindowManager> {
        public WindowManagerController(View webView, WindowManager host) {
            super(webView, host);
        }

        @Override
        public void close() {
            // removeViewImmediate takes the view out of the window manager synchronously; hide and
            // show only toggle visibility, so the window stays added.
            host.removeViewImmediate(view);
        }

        @Override
        public void hide() {
            view.setVisibility(View.GONE);
        }

        @Override
        public void show() {
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only close is mapped; hide and show are the inherited no-ops.
     */
    public static class PopupWindowController extends BaseController<PopupWindow> {
        public PopupWindowController(View webView, PopupWindow host) {
            super(webView, host);
        }

        @Override
        public void close() {
            host.dismiss();
        }
    }

    public static class FragmentController extends BaseController<Fragment> {
        public FragmentController(View webView, Fragment host) {
            super(webView, host);
        }

        @Override
        public void close() {
            // Each fragment returned by DispatchFragmentResultListener.getFragments for the host's
            // manager is removed in one transaction, committed once, so all go together.
            FragmentManager fragmentManager = host.getFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            for (Fragment fragment : DispatchFragmentResultListener.getFragments(fragmentManager)) {
                transaction.remove(fragment);
            }

            transaction.commit();
        }

        @Override
        public void hide() {
            // Same pattern as close, hiding each fragment instead of removing it so show can
            // restore them.
            FragmentManager fragmentManager = host.getFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            for (Fragment fragment : DispatchFragmentResultListener.getFragments(fragmentManager)) {
                transaction.hide(fragment);
            }

            transaction.commit();
        }

        @Override
        public void show() {
            FragmentManager fragmentManager = host.getFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            for (Fragment fragment : DispatchFragmentResultListener.getFragments(fragmentManager)) {
                transaction.show(fragment);
            }

            transaction.commit();
        }
    }

    public static class ActivityController extends BaseController<Activity> {
        public ActivityController(View webView, Activity host) {
            super(webView, host);
        }

        /**
         * Closing finishes the whole activity; hide and show stay no-ops.
         */
        @Override
        public void close() {
            host.finish();
        }
    }
}
