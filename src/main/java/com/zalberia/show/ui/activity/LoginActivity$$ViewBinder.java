/*
 * Connects the login screen's views to LoginActivity's fields and handler methods. bind finds each
 * view by id in the given source, stores five of them in the activity's fields, and attaches click
 * or text-change listeners that call straight back into the activity. unbind clears those five
 * fields afterwards. Every lookup goes through findRequiredView, so each of these ids must exist
 * in the layout being bound.
 */
package com.zalberia.show.ui.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zalberia.show.R;

public class LoginActivity$$ViewBinder<T extends LoginActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    // One local reference is reused for every lookup; each block finds a view, optionally casts it
    // into a field, and then attaches its listener to that same view.
    View view;
    // The description names both the field and the handler, so an error for a missing view says
    // what needed it.
    view = finder.findRequiredView(source, R.id.btn_login, "field 'btnLogin' and method 'onLogin'");
    target.btnLogin = finder.castView(view, R.id.btn_login, "field 'btnLogin'");
    // DebouncingOnClickListener filters repeated clicks that arrive in quick succession, so a
    // double tap does not start two login requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLogin();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_login_cancel, "field 'btnLoginCancel' and method 'onCancelLogin'");
    target.btnLoginCancel = finder.castView(view, R.id.btn_login_cancel, "field 'btnLoginCancel'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancelLogin();
      }
    });
    // The cast to TextView is needed because addTextChangedListener is declared on TextView.
    view = finder.findRequiredView(source, R.id.edit_text_account, "field 'etAccount' and method 'onAccountTextChanged'");
    target.etAccount = finder.castView(view, R.id.edit_text_account, "field 'etAccount'");
    ((TextView) view).addTextChangedListener(new TextWatcher() {
      // Only onTextChanged forwards to the activity, so the login button state is rechecked on
      // every edit; the other two TextWatcher methods are required by the interface and do
      // nothing.
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onAccountTextChanged();
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    });
    view = finder.findRequiredView(source, R.id.edit_text_password, "field 'etPassword' and method 'onPasswordTextChanged'");
    target.etPassword = finder.castView(view, R.id.edit_text_password, "field 'etPassword'");
    ((TextView) view).addTextChangedListener(new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onPasswordTextChanged();
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    });
    // This layout is only stored in a field and gets no listener.
    view = finder.findRequiredView(source, R.id.textInputEmail, "field 'textInputLayoutEmail'");
    target.textInputLayoutEmail = finder.castView(view, R.id.textInputEmail, "field 'textInputLayoutEmail'");
    // The views from here on get a click handler but no field, so unbind has nothing to clear for
    // them.
    view = finder.findRequiredView(source, R.id.iv_login_finish, "method 'onFinishPage'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFinishPage();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_forget_pass, "method 'onForgetPass'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onForgetPass();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_newuser, "method 'onNewUser'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNewUser();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_login_qq, "method 'onLoginQQ'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLoginQQ();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_login_weibo, "method 'onLoginWeibo'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLoginWeibo();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_login_weixin, "method 'onLoginWeixin'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLoginWeixin();
      }
    });
  }

  /**
   * unbind nulls only the five stored fields; the listeners set in bind stay attached to their
   * views.
   */
  @Override
  public void unbind(T target) {
    target.btnLogin = null;
    target.btnLoginCancel = null;
    target.etAccount = null;
    target.etPassword = null;
    target.textInputLayoutEmail = null;
  }
}
