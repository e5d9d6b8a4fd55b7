/*
 * Centered modal dialog inflated from one shared layout whose panels the constructor's flag shows
 * or hides: 1 gives a single confirm button, 2 gives ok and cancel buttons, 3 gives an input with
 * a confirm button, 4 gives an input with ok and cancel, and 5 gives a second input panel with ok
 * and cancel. Callers construct it with a flag, then set texts, hints and click listeners through
 * the setters, and read typed input through the getters, which trim whitespace. Window width and
 * height are applied in onCreate, so height changes must come before the dialog is first shown.
 */
package com.gardarel.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Spanned;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardarel.R;

public class ZmkmCustomDialog extends Dialog {
	private TextView titleMsg;
	private View titleline;
	private TextView tipMsg;
	private ViewGroup tipArea;

	private LinearLayout confirmLayout;
	private Button confirmTxt;

	private LinearLayout confirmLayout2;
	private Button okTxt;
	private Button cancelTxt;

	private LinearLayout editLayout;
	private EditText edit_editxt;
	private Button editconfirmButton;

	private LinearLayout modifyLayout;
	private EditText modify_editxt;
	private Button modifyOkTxt;
	private Button modifyCancelTxt;
	
	private LinearLayout fastlogoutLayout;
	private EditText fastlogout_pwd_edittxt;
	private Button fastlogoutOkTxt;
	private Button fastlogoutCancelTxt;

	/**
	 * Pixel height applied to the window in onCreate; it starts at dp_200 and setHeightParams may
	 * replace it.
	 */
	private int dialogHeight;

	/**
	 * Flag selects the visible panel; a value outside 1 to 5 changes no visibility, so the
	 * layout's own defaults stay in effect.
	 */
	public ZmkmCustomDialog(Context context, int flag) {
		super(context, R.style.alert_dialog);
		ViewGroup contentView = (ViewGroup) LayoutInflater.from(context)
				.inflate(R.layout.confirm_alert_dialog, null);
		contentView.bringToFront();
		titleMsg = (TextView) contentView.findViewById(R.id.title);
		titleline= contentView.findViewById(R.id.title_line);
		tipMsg = (TextView) contentView.findViewById(R.id.tip);
		tipArea = (ViewGroup) contentView.findViewById(R.id.tip_area);
		confirmLayout = (LinearLayout) contentView
				.findViewById(R.id.customdialog_confirm_btn);
		confirmTxt = (Button) confirmLayout
				.findViewById(R.id.customdialog_confirm_txt);

		confirmLayout2 = (LinearLayout) contentView
				.findViewById(R.id.customdialog_confirm_2btn);
		okTxt = (Button) confirmLayout2
				.findViewById(R.id.customdialog_ok_txt);
		cancelTxt = (Button) confirmLayout2
				.findViewById(R.id.customdialog_cancel_txt);

		// 编辑
		editLayout = (LinearLayout) contentView
				.findViewById(R.id.customdialog_edit_layout);
		edit_editxt = (EditText) contentView
				.findViewById(R.id.customdialog_edit_editxt);
		editconfirmButton = (Button) editLayout
				.findViewById(R.id.customdialog_edit_comfirm);
		modifyLayout = (LinearLayout) contentView
				.findViewById(R.id.customdialog_modify_layout);
		modify_editxt = (EditText) modifyLayout
				.findViewById(R.id.customdialog_modify_editxt);
		modifyOkTxt = (Button) modifyLayout
				.findViewById(R.id.customdialog_modify_comfirm);
		modifyCancelTxt = (Button) modifyLayout
				.findViewById(R.id.customdialog_modify_cancel);

		// 快速登出
		fastlogoutLayout = (LinearLayout) contentView
				.findViewById(R.id.customdialog_fastlogout_layout);
		fastlogout_pwd_edittxt = (EditText) fastlogoutLayout
				.findViewById(R.id.customdialog_fastlogout_pwd_editxt);
		fastlogoutOkTxt = (Button) fastlogoutLayout
				.findViewById(R.id.customdialog_fastlogout_comfirm);
		fastlogoutCancelTxt = (Button) fastlogoutLayout
				.findViewById(R.id.customdialog_fastlogout_cancel);

		// Flags 1 and 2 keep the title and tip visible and differ only in which button row shows.
		if (flag == 1) {
			tipMsg.setVisibility(View.VISIBLE);
			tipArea.setVisibility(View.VISIBLE);
			confirmLayout2.setVisibility(View.GONE);
			confirmLayout.setVisibility(View.VISIBLE);
			editLayout.setVisibility(View.GONE);
			modifyLayout.setVisibility(View.GONE);
			fastlogoutLayout.setVisibility(View.GONE);
		} else if (flag == 2) {
			tipMsg.setVisibility(View.VISIBLE);
			tipArea.setVisibility(View.VISIBLE);
			confirmLayout.setVisibility(View.GONE);
			confirmLayout2.setVisibility(View.VISIBLE);
			editLayout.setVisibility(View.GONE);
			modifyLayout.setVisibility(View.GONE);
			fastlogoutLayout.setVisibility(View.GONE);
		} else if (flag == 3) {
			// Flags 3 to 5 hide the title, its divider and the tip, leaving only one input panel.
			titleMsg.setVisibility(View.GONE);
			titleline.setVisibility(View.GONE);
			tipMsg.setVisibility(View.GONE);
			tipArea.setVisibility(View.GONE);

			confirmLayout.setVisibility(View.GONE);
			confirmLayout2.setVisibility(View.GONE);

			editLayout.setVisibility(View.VISIBLE);

			modifyLayout.setVisibility(View.GONE);
			fastlogoutLayout.setVisibility(View.GONE);
		}  
		else if (flag == 4) {
			titleMsg.setVisibility(View.GONE);
			titleline.setVisibility(View.GONE);
			tipMsg.setVisibility(View.GONE);
			tipArea.setVisibility(View.GONE);

			confirmLayout.setVisibility(View.GONE);
			confirmLayout2.setVisibility(View.GONE);
			editLayout.setVisibility(View.GONE);
			modifyLayout.setVisibility(View.VISIBLE);
			fastlogoutLayout.setVisibility(View.GONE);
		}
		
		else if (flag == 5) {
			titleMsg.setVisibility(View.GONE);
			titleline.setVisibility(View.GONE);
			tipMsg.setVisibility(View.GONE);
			tipArea.setVisibility(View.GONE);

			confirmLayout.setVisibility(View.GONE);
			confirmLayout2.setVisibility(View.GONE);
			editLayout.setVisibility(View.GONE);
			modifyLayout.setVisibility(View.GONE);
			fastlogoutLayout.setVisibility(View.VISIBLE);
		}
		
		
		// Touching outside dismisses the dialog, so callers cannot rely on a button having been
		// pressed.
		setCanceledOnTouchOutside(true);

		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.gravity = Gravity.CENTER;
		onWindowAttributesChanged(params);
		setContentView(contentView);

		// Stored rather than applied now, because the size is written to the window in onCreate.
		dialogHeight = getContext().getResources().getDimensionPixelSize(
				R.dimen.dp_200);
	}

	/**
	 * Runs when the dialog is first created or shown, so a later setHeightParams call only changes
	 * the field and does not resize an already created window.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WindowManager.LayoutParams params = getWindow().getAttributes();
					// Width is fixed at dp_286_7 for every flag; only the height can be adjusted.
					params.width = getContext().getResources().getDimensionPixelSize(R.dimen.dp_286_7);;
		params.height = dialogHeight;
		params.gravity = Gravity.CENTER;
		getWindow().setAttributes(params);
	}

	/**
	 * Sets the window height that onCreate uses and, when areaHeightPx is zero or more, the tip
	 * area's height; a negative area height leaves the area as it is. For example,
	 * setHeightParams(600, 300) gives a 600 px window with a 300 px tip area.
	 */
	public void setHeightParams(int dialogHeightPx, int areaHeightPx) {
		dialogHeight = dialogHeightPx;

		if (tipArea != null) {
			if (areaHeightPx >= 0) {
				ViewGroup.LayoutParams areaParam = tipArea.getLayoutParams();
				// Changes the area's existing params object in place; it is not passed back
				// through setLayoutParams.
				areaParam.height = areaHeightPx;
			}
		}
	}

	/**
	 * 1个按钮时的按钮事件
	 * 
	 * @param okListener
	 */
	public void setComfirmBtnListener(android.view.View.OnClickListener okListener) {
		// This button belongs to the flag-1 panel; under any other flag the listener attaches to a
		// hidden button.
		if (confirmTxt != null) {
			confirmTxt.setOnClickListener(okListener);
		}
	}

	
	/**
	 * Ok button of the flag-2 two-button row.
	 */
	public void setOkBtnListener(
			android.view.View.OnClickListener okListener) {
		if (okTxt != null) {
			okTxt.setOnClickListener(okListener);
		}
	}

	public void setTipMsg(String tip) {
		if (tipMsg != null) {
			tipMsg.setText(tip);
		}
	}

	/**
	 * The Spanned overload keeps styling, such as colored spans, in the tip text.
	 */
	public void setTipMsg(Spanned span) {
		if (tipMsg != null) {
			tipMsg.setText(span);
		}
	}

	public void setCancelBtnListener(
			android.view.View.OnClickListener okListener) {
		// Cancel button of the flag-2 row; a null listener is passed straight to the button.
		if (cancelTxt != null) {
			cancelTxt.setOnClickListener(okListener);
		}
	}
	/**
	 * 修改按钮名称
	 * 
	 * @param txt
	 */
	public void setOKText(String txt) {
		// A null text is ignored and the layout's label stays.
		if (txt != null) {
			okTxt.setText(txt);
		}
	}
	/**
	 * 修改标题内容
	 * 
	 * @param txt
	 */
	public void setTitleMsg(String txt) {
		// Also makes the title visible, which undoes the hiding done for flags 3 to 5, while the
		// divider line stays hidden.
		if (txt != null) {
			titleMsg.setVisibility(View.VISIBLE);
			titleMsg.setText(txt);
		}
	}

	/**
	 * 修改按钮名称
	 * 
	 * @param txt
	 */
	public void setCancleText(String txt) {
		if (txt != null) {
			cancelTxt.setText(txt);
		}
	}

	public void setConfirmText(String txt) {
		if (txt != null) {
			confirmTxt.setText(txt);
		}
	}

	public void setUploadIdentity(
			android.view.View.OnClickListener clicklistener) {
		// Listener for the confirm button of the flag-3 input panel.
		this.editconfirmButton.setOnClickListener(clicklistener);
	}

	public String getEditStr() {
		// Leading and trailing whitespace is removed, so an entry of only spaces reads as empty.
		return edit_editxt.getEditableText().toString().trim();
	}

	public void setModifyOkText(String txt) {
		if (txt != null) {
			modifyOkTxt.setText(txt);
		}
	}

	public void setModifyCancelText(String txt) {
		if (txt != null) {
			modifyCancelTxt.setText(txt);
		}
	}

	public void setModifyCancelBtnListener(
			android.view.View.OnClickListener okListener) {
		if (modifyCancelTxt != null) {
			modifyCancelTxt.setOnClickListener(okListener);
		}
	}

	public void setModifyOkBtnListener(
			android.view.View.OnClickListener okListener) {
		if (modifyOkTxt != null) {
			modifyOkTxt.setOnClickListener(okListener);
		}
	}

	public String getModifyEditStr() {
		// Trimmed text of the flag-4 input.
		return modify_editxt.getEditableText().toString().trim();
	}

	public void setModifyEdtHint(String str) {
		this.modify_editxt.setHint(str);
	}
	
	public void setFastlogoutEdtPwdHint(String str) {
		this.fastlogout_pwd_edittxt.setHint(str);
	}
	
	public String getFastLogoutPwdEdtStr(){
		// Trimmed text of the flag-5 input; trimming also strips spaces typed at either end of the
		// value.
		return fastlogout_pwd_edittxt.getEditableText().toString().trim();
	}
	
	
	// 快速登出
		public void setFastlogoutOkText(String txt) {
			if (txt != null) {
				fastlogoutOkTxt.setText(txt);
			}
		}

		public void setFastlogoutCancelText(String txt) {
			if (txt != null) {
				fastlogoutCancelTxt.setText(txt);
			}
		}

		public void setFastlogoutCancelBtnListener(
				android.view.View.OnClickListener okListener) {
			if (fastlogoutCancelTxt != null) {
				fastlogoutCancelTxt.setOnClickListener(okListener);
			}
		}

		/**
		 * Listener for the ok button of the flag-5 panel; call getFastLogoutPwdEdtStr inside it to
		 * read the entered value.
		 */
		public void setFastlogoutOkBtnListener(
				android.view.View.OnClickListener okListener) {
			if (fastlogoutOkTxt != null) {
				fastlogoutOkTxt.setOnClickListener(okListener);
			}
		}

}
