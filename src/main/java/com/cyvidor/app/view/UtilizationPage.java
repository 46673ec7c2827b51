/*
 * An activity that hosts a five-button utilization menu and up to five page models, each of which
 * owns one flow. onCreate finds the buttons, and ButtonStatus reads the employee data from
 * DataManager to show each button and build its model only when it is allowed, so a model field is
 * null whenever its button is hidden. A click records the menu index in page and calls ChangePage,
 * which slides the menu out or in and then forwards the same Before/After pair to every model that
 * exists. page also routes onActivityResult to the matching model, and Back opens an Exit dialog.
 */
package com.cyvidor.app.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.cyvidor.app.R;
import com.cyvidor.app.controller.DataManager;
import com.cyvidor.app.controller.MessageController;
import com.cyvidor.app.interfaces.ModelCallBack;
import com.cyvidor.app.interfaces.OnDialogClickListener;
import com.cyvidor.app.model.ModelClaimEdit;
import com.cyvidor.app.model.ModelClaimSubmission;
import com.cyvidor.app.model.ModelGLStatus;
import com.cyvidor.app.model.ModelRequestGL;
import com.cyvidor.app.model.ModelUtilization;
import com.cyvidor.app.view.dialog.Exit;

import frameworks.base.vendors.utility.MyAnimation;

/**
 * Acts as click listener for the menu, dialog listener for Exit, and ModelCallBack for the models,
 * which receive this activity through setCallBack.
 */
public class UtilizationPage extends FragmentActivity implements View.OnClickListener, OnDialogClickListener, ModelCallBack {
    /**
     * Index of the last menu button clicked, 0 to 4; it starts at 0, is returned by getpage, and
     * selects the model that receives onActivityResult.
     */
    private int page;
    /**
     * Page id of the menu; it stands as a case label beside the models' constants in ChangePage,
     * so it has to differ from each of them or the switch would not compile.
     */
    public static final int UtilizationMenu = 65536;
    /**
     * pageMenu is the container that slides in and out; menu1 to menu5 are its buttons, whose
     * visibility ButtonStatus sets.
     */
    private LinearLayout pageMenu = null, menu1 = null, menu2 = null, menu3 = null, menu4 = null, menu5 = null;

    //Model
    private ModelUtilization _utilization;
    /**
     * These fields, together with _utilization above, stay null unless ButtonStatus allows their
     * button, which is why onDestroy and ChangePage test each one for null.
     */
    private ModelRequestGL _request_gl;
    private ModelGLStatus _gl_status;
    private ModelClaimSubmission _claim_submission;
    private ModelClaimEdit _edit_claim;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_utilization);

        pageMenu = (LinearLayout) findViewById(R.id.LinearLayout_Menu);
        menu1 = (LinearLayout) findViewById(R.id.MenuButton1);
        menu1.setOnClickListener(this);
        menu2 = (LinearLayout) findViewById(R.id.MenuButton2);
        menu2.setOnClickListener(this);
        menu3 = (LinearLayout) findViewById(R.id.MenuButton3);
        menu3.setOnClickListener(this);
        menu4 = (LinearLayout) findViewById(R.id.MenuButton4);
        menu4.setOnClickListener(this);
        menu5 = (LinearLayout) findViewById(R.id.MenuButton5);
        menu5.setOnClickListener(this);

        // Must run after the menu views are found, since it sets their visibility.
        ButtonStatus();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume sends Message_AppOnResume through MessageController, the same message the
        // menu fragment sends from its own onResume.
        MessageController.Init(this).obtainMessage(MessageController.Message_AppOnResume).sendToTarget();
    }

    @Override
    protected void onDestroy() {
        pageMenu = null;
        menu1 = null;
        menu2 = null;
        menu3 = null;
        menu4 = null;
        menu5 = null;
        // Each model that exists gets its own onDestroy call before its reference is dropped; a
        // model whose button was hidden was never built and is skipped.
        if (_utilization != null) {
            _utilization.onDestroy();
            _utilization = null;
        }
        if (_request_gl != null) {
            _request_gl.onDestroy();
            _request_gl = null;
        }
        if (_gl_status != null) {
            _gl_status.onDestroy();
            _gl_status = null;
        }
        if (_claim_submission != null) {
            _claim_submission.onDestroy();
            _claim_submission = null;
        }
        if (_edit_claim != null) {
            _edit_claim.onDestroy();
            _edit_claim = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only pages 1, 3 and 4 (request GL, claim submission and claim edit) pass the result to a
        // model; for pages 0 and 2 only the superclass sees it.
        switch (page) {
            case 1:
                _request_gl.onActivityResult(requestCode, resultCode, data);
                break;
            case 3:
                _claim_submission.onActivityResult(requestCode, resultCode, data);
                break;
            case 4:
                _edit_claim.onActivityResult(requestCode, resultCode, data);
                break;
        }
        // Runs after the model call in every case, including pages that have no matching model.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View view) {
        // page holds the menu index, ChangePage takes the page id
        switch (view.getId()) {
            case R.id.MenuButton1:
                page = 0;
                // Before is always the menu id here and After is the chosen model's first page;
                // for example, button 2 gives ChangePage(UtilizationMenu,
                // ModelRequestGL.UserName), which hides the menu with a slide out to the left.
                ChangePage(UtilizationPage.UtilizationMenu, ModelUtilization.Utilization1);
                break;
            case R.id.MenuButton2:
                page = 1;
                ChangePage(UtilizationPage.UtilizationMenu, ModelRequestGL.UserName);
                break;
            case R.id.MenuButton3:
                page = 2;
                ChangePage(UtilizationPage.UtilizationMenu, ModelGLStatus.UserName);
                break;
            case R.id.MenuButton4:
                page = 3;
                // The claim models get their title set before the page change, so it is already in
                // place when ChangePage forwards to them.
                _claim_submission.setTitleName(getString(R.string.buttonClaimSubmission));
                ChangePage(UtilizationPage.UtilizationMenu, ModelClaimSubmission.ClaimSubmissionMenu);
                break;
            case R.id.MenuButton5:
                page = 4;
                _edit_claim.setTitleName(getString(R.string.buttonEditClaim));
                ChangePage(UtilizationPage.UtilizationMenu, ModelClaimEdit.ClaimSubmissionMenu);
                break;
        }
    }

    @Override
    public void ChangePage(int Before, int After) {
        // Switches on the destination: UtilizationMenu shows the menu and each listed model page
        // hides it; any other After leaves the menu as it is and only reaches the models.
        switch (After) {
            case UtilizationPage.UtilizationMenu:
                pageMenu.setVisibility(View.VISIBLE);
                // After is always UtilizationMenu inside this case, so only Before decides. The
                // 240 slide-in plays only when Before is one of the six listed pages, such as
                // ModelRequestGL.ReguestGL; from any other page the menu just becomes visible with
                // no animation.
                if (Before == ModelUtilization.Utilization1 && After == UtilizationPage.UtilizationMenu) {
                    pageMenu.startAnimation(new MyAnimation().inFromLeftAnimation(240));
                } else
                if (Before == ModelRequestGL.UserName && After == UtilizationPage.UtilizationMenu) {
                    pageMenu.startAnimation(new MyAnimation().inFromLeftAnimation(240));
                } else
                if (Before == ModelRequestGL.ReguestGL && After == UtilizationPage.UtilizationMenu) {
                    pageMenu.startAnimation(new MyAnimation().inFromLeftAnimation(240));
                } else
                if (Before == ModelGLStatus.UserName && After == UtilizationPage.UtilizationMenu) {
                    pageMenu.startAnimation(new MyAnimation().inFromLeftAnimation(240));
                } else
                if (Before == ModelClaimSubmission.ClaimSubmissionMenu && After == UtilizationPage.UtilizationMenu) {
                    pageMenu.startAnimation(new MyAnimation().inFromLeftAnimation(240));
                } else
                if (Before == ModelClaimEdit.ClaimSubmissionMenu && After == UtilizationPage.UtilizationMenu) {
                    pageMenu.startAnimation(new MyAnimation().inFromLeftAnimation(240));
                }
                break;
            case ModelUtilization.Utilization1:
                // Each hide case tests After again, which always holds inside its own case, so
                // only the Before check decides whether the slide-out plays.
                pageMenu.setVisibility(View.GONE);
                if (Before == UtilizationPage.UtilizationMenu && After == ModelUtilization.Utilization1) {
                    pageMenu.startAnimation(new MyAnimation().outToLeftAnimation(240));
                }
                break;
            case ModelRequestGL.UserName:
                pageMenu.setVisibility(View.GONE);
                if (Before == UtilizationPage.UtilizationMenu && After == ModelRequestGL.UserName) {
                    pageMenu.startAnimation(new MyAnimation().outToLeftAnimation(240));
                }
                break;
            case ModelGLStatus.UserName:
                pageMenu.setVisibility(View.GONE);
                if (Before == UtilizationPage.UtilizationMenu && After == ModelGLStatus.UserName) {
                    pageMenu.startAnimation(new MyAnimation().outToLeftAnimation(240));
                }
                break;
            case ModelClaimSubmission.ClaimSubmissionMenu:
                pageMenu.setVisibility(View.GONE);
                if (Before == UtilizationPage.UtilizationMenu && After == ModelClaimSubmission.ClaimSubmissionMenu) {
                    pageMenu.startAnimation(new MyAnimation().outToLeftAnimation(240));
                }
                break;
            case ModelClaimEdit.ClaimSubmissionMenu:
                pageMenu.setVisibility(View.GONE);
                if (Before == UtilizationPage.UtilizationMenu && After == ModelClaimEdit.ClaimSubmissionMenu) {
                    pageMenu.startAnimation(new MyAnimation().outToLeftAnimation(240));
                }
                break;
        }
        // Every existing model sees every page change, not only the current page's model, so each
        // model has to ignore ids it does not own.
        if (_utilization != null) {
            _utilization.ChangePage(Before, After);
        }
        if (_request_gl != null) {
            _request_gl.ChangePage(Before, After);
        }
        if (_gl_status != null) {
            _gl_status.ChangePage(Before, After);
        }
        if (_claim_submission != null) {
            _claim_submission.ChangePage(Before, After);
        }
        if (_edit_claim != null) {
            _edit_claim.ChangePage(Before, After);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        // Back never reaches the superclass; it opens the Exit dialog and consumes the event by
        // returning true.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            new Exit(this, this).show();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    @Override
    public void DialogClickYes(int index, Object sender) {
        // Yes in the Exit dialog ends the activity, while No does nothing and leaves it open.
        finish();
    }

    @Override
    public void DialogClickNo(int index, Object sender) {
    }

    @Override
    public int getpage() {
        // Lets the models ask which menu entry was chosen last.
        return page;
    }

    private void ButtonStatus() {
        // Each allowed button also gets its model built here with this activity as callback, so a
        // hidden button never creates a model.
        if (DataManager.getInstance(this).getEmployeeData().getButtonUtilization()) {
            menu1.setVisibility(View.VISIBLE);
            _utilization = new ModelUtilization(this);
            _utilization.setCallBack(this);
        } else {
            menu1.setVisibility(View.GONE);
        }
        if (DataManager.getInstance(this).getEmployeeData().getButtonRequestGL()) {
            menu2.setVisibility(View.VISIBLE);
            _request_gl = new ModelRequestGL(this);
            _request_gl.setCallBack(this);
        } else {
            menu2.setVisibility(View.GONE);
        }
        if (DataManager.getInstance(this).getEmployeeData().getButtonRequestGLStatus()) {
            menu3.setVisibility(View.VISIBLE);
            _gl_status = new ModelGLStatus(this);
            _gl_status.setCallBack(this);
        } else {
            menu3.setVisibility(View.GONE);
        }
        // Claim buttons 4 and 5 need both getOP and getIsClaim; if either is false, both stay
        // hidden and neither claim model is built.
        if (DataManager.getInstance(this).getEmployeeData().getOP()) {
            if (DataManager.getInstance(this).getEmployeeData().getIsClaim()) {
                menu4.setVisibility(View.VISIBLE);
                menu5.setVisibility(View.VISIBLE);
                _claim_submission = new ModelClaimSubmission(this);
                _claim_submission.setCallBack(this);
                _edit_claim = new ModelClaimEdit(this);
                _edit_claim.setCallBack(this);
            } else {
                menu4.setVisibility(View.GONE);
                menu5.setVisibility(View.GONE);
            }
        } else {
            menu4.setVisibility(View.GONE);
            menu5.setVisibility(View.GONE);
        }
    }
}
