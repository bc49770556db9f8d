/*
 * Shows the hub for a bound member card: the card number as a 2D code or a barcode, the cinema
 * name, and a grid of entries that open card sub-screens. onCreate reads the CardRelation and
 * MemberCardInfo extras, builds the header and code images, then loads the cinema configuration
 * through Global. Only a result of "0" lets initViewByPermission add the entries; any other
 * outcome offers a retry that loops back into the load. Each entry forwards the card, relation,
 * configuration and recharge flag. The recharge and details screens report back through
 * onActivityResult. The right header button unbinds the card after confirmation.
 */
package com.quanonix.ticket.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quanonix.ticket.common.Global;
import com.quanonix.ticket.listener.NormalDialogCallback;
import com.quanonix.ticket.listener.ServiceCallback;
import com.quanonix.ticket.model.CardRelation;
import com.quanonix.ticket.model.CinemaConfig;
import com.quanonix.ticket.model.Function;
import com.quanonix.ticket.model.MemberCardInfo;
import com.quanonix.ticket.model.Message;
import com.quanonix.ticket.service.MemberService;
import com.quanonix.ticket.util.AndroidUtil;
import com.quanonix.ticket.util.AsyncProgressiveTask;
import com.quanonix.ticket.util.BarcodeCreater;
import com.quanonix.ticket.whhy.R;

import java.util.ArrayList;
import java.util.List;

public class MemberCardCenterActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Set to the tapped entry's name just before launch; that name decides whether a request code
	 * is used.
	 */
	private String gotoFunctionName;
	private CinemaConfig cinemaConfig;
	private CardRelation cardRelation;
	private MemberCardInfo cardInfo;
	private Button backBt;
	private Button rightBt;
	private TextView headerName;
	private TextView cinemaNameTv;
	private TextView cardNumTv;
	private LinearLayout memberCardCenterFuctionLay;
	private ImageButton dcBt;
	private ImageButton bcBt;
	private Bitmap bitmapDCode;
	private Bitmap bitmapBCode;
	private ImageView memberCardCenterImage;
	/**
	 * Request codes that let onActivityResult tell a return from the recharge screen apart from
	 * one from the details screen.
	 */
	private final int RECHARGE_BACK = 1101;
	private final int CARDINFO_BACK = 1102;
	/**
	 * Starts false and is forwarded to every entry; a recharge result can set it, and the details
	 * screen uses it to decide whether to reload the card from the server.
	 */
	private Boolean fromRechargeSuccess = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_membercard_center);
		cardRelation = (CardRelation) getIntent().getSerializableExtra("CardRelation");
		cardInfo = (MemberCardInfo) getIntent().getSerializableExtra("MemberCardInfo");
		initView();
		getCinemaConfig();
	}

	/**
	 * 获取影院相关配置
	 */
	private void getCinemaConfig() {
		// Shows a non-cancellable loading dialog while loading. A non-"0" result and a
		// cancellation both close it and offer the same retry dialog, whose callback calls this
		// method again.
		Global.sharedGlobal(this).loadCinemaConfig(cardRelation.getCinemaId(), cardRelation.getCinemaLinkId(),
				new ServiceCallback() {

					@Override
					public void onPrevious() {
						AndroidUtil.ShowLoadingDialog(MemberCardCenterActivity.this, "正在加载...", false);
					}

					@Override
					public void onComplete(Object object) {
						AndroidUtil.cancellLoadingDialog();
						cinemaConfig = (CinemaConfig) object;
						if (cinemaConfig != null && cinemaConfig.getResult() != null
								&& cinemaConfig.getResult().equals("0")) {
							initViewByPermission(cinemaConfig);
						} else {
							AndroidUtil.showNormalDialog(MemberCardCenterActivity.this, "获取影院配置出错，是否重试?", "是", "否",
									callback);
						}
					}

					@Override
					public void onCancelled(Exception e) {
						AndroidUtil.cancellLoadingDialog();
						AndroidUtil.showNormalDialog(MemberCardCenterActivity.this, "获取影院配置出错，是否重试?", "是", "否", callback);

					}
				});

	}

	/**
	 * Retry handler for the configuration dialog: "yes" reloads; "no" leaves the hub without
	 * function entries, since those are built only after a successful load.
	 */
	private NormalDialogCallback callback = new NormalDialogCallback() {

		@Override
		public void Positive() {
			getCinemaConfig();
		}

		@Override
		public void Negative() {

		}

	};
	/**
	 * Confirmation handler for unbinding; only "yes" starts the server call.
	 */
	NormalDialogCallback dialogcallback = new NormalDialogCallback() {

		@Override
		public void Positive() {
			unbindUserMemberCardAction();

		}

		@Override
		public void Negative() {

		}

	};

	private void initView() {
		// header处添加了解绑功能
		backBt = (Button) this.findViewById(R.id.headerBack);
		backBt.setOnClickListener(this);
		rightBt = (Button) this.findViewById(R.id.headerRight);
		rightBt.setOnClickListener(this);
		rightBt.setBackgroundResource(R.drawable.bt_logout_selector);
		rightBt.setText("解绑");
		rightBt.setTextColor(getResources().getColor(R.color.white));
		// The cast assumes the header button's parent is a RelativeLayout; the margin is set on
		// its existing params, which are then reapplied.
		RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) rightBt.getLayoutParams();
		rl.rightMargin = 20;
		rightBt.setLayoutParams(rl);
		rightBt.setOnClickListener(this);
		headerName = (TextView) this.findViewById(R.id.headerName);
		headerName.setText("会员卡中心");

		memberCardCenterFuctionLay = (LinearLayout) this.findViewById(R.id.memberCardCenterFuctionLay);
		memberCardCenterImage = (ImageView) this.findViewById(R.id.memberCardCenterImage);
		dcBt = (ImageButton) this.findViewById(R.id.dc_bt);
		dcBt.setOnClickListener(this);
		bcBt = (ImageButton) this.findViewById(R.id.bc_bt);
		bcBt.setOnClickListener(this);
		// Both code images are built once from the card facade number, so switching later only
		// swaps bitmaps; the 2D code is selected first.
		bitmapDCode = BarcodeCreater.Create2DCode(cardRelation.getCardFacadeCd());
		bitmapBCode = BarcodeCreater.creatBarcode(cardRelation.getCardFacadeCd());
		dcBt.setSelected(true);
		memberCardCenterImage.setImageBitmap(bitmapDCode);

		cinemaNameTv = (TextView) this.findViewById(R.id.memberCardCenterName);
		cinemaNameTv.setText(cardRelation.getCinemaName());
		cardNumTv = (TextView) this.findViewById(R.id.memberCardCenterNum);
		cardNumTv.setText(cardRelation.getCardFacadeCd());
	}

	/**
	 * 根据影院配置情况，显示功能入口
	 */
	private void initViewByPermission(CinemaConfig cinemaConfig) {
		// Details, order query and the points-and-recharge records are always present; info edit,
		// password change and recharge appear only when their permission is exactly "Y".
		List<Function> listFunction = new ArrayList<Function>();
		listFunction.add(new Function("详情", R.drawable.icon_card_info, MemberCardInfoActivity.class));
		if (cinemaConfig.getInfoPermission() != null && cinemaConfig.getInfoPermission().equals("Y")) {
			listFunction.add(new Function("信息修改", R.drawable.icon_card_update, MemberCardInfoUpdateActivity.class));
		}
		if (cinemaConfig.getPasswordPermission() != null && cinemaConfig.getPasswordPermission().equals("Y")) {
			listFunction.add(new Function("密码修改", R.drawable.icon_card_pass, MemberCardPassUpdateActivity.class));
		}
		if (cinemaConfig.getBalancePermission() != null && cinemaConfig.getBalancePermission().equals("Y")) {
			listFunction.add(new Function("充值", R.drawable.icon_card_recharge, MemberCardRechargeActivity.class));
		}
		listFunction.add(new Function("订单查询", R.drawable.icon_card_order, MemberCardOrdersActivity.class));
		listFunction.add(new Function("积分与充值记录", R.drawable.icon_card_record, MemberCardRecordsActivity.class));
		int colNum = 2;
		// n is the list size modulo colNum; with two columns an odd list gets one blank Function,
		// e.g. five entries become six, so every row is full.
		int n = listFunction.size() - listFunction.size() / colNum * colNum;
		for (int k = 0; k < n; k++) {
			listFunction.add(new Function());
		}
		// The row count is ceil(size / colNum): six entries give three rows of two.
		for (int i = 0; i < Math.ceil((float) listFunction.size() / colNum); i++) {
			LinearLayout hLay = new LinearLayout(this);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			hLay.setLayoutParams(lp);
			hLay.setOrientation(LinearLayout.HORIZONTAL);
			hLay.setGravity(Gravity.CENTER);
			// The last row takes whatever remains; after padding this is colNum here, e.g. i = 2
			// with six entries gives 6 - 4 = 2.
			int rowSize = ((i + 1) * colNum < listFunction.size() ? colNum : listFunction.size() - colNum * i);
			for (int j = 0; j < rowSize; j++) {
				final Function functionObject = listFunction.get(i * colNum + j);
				LinearLayout functionItem = generateLayout(functionObject);
				// Padding entries stay INVISIBLE rather than GONE, so they still take their
				// weighted half of the row and keep the real item from stretching.
				if (functionObject.getName() == null) {
					functionItem.setVisibility(View.INVISIBLE);
				}
				hLay.addView(functionItem);
			}
			memberCardCenterFuctionLay.addView(hLay);
		}
	}

	/**
	 * 生成功能view
	 */
	private LinearLayout generateLayout(final Function functionObject) {
		// Weight 1 splits each row evenly between its items; an item whose Function has no name is
		// returned empty and without a click listener.
		LinearLayout lay = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.function_view, null);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
		lay.setLayoutParams(lp);
		if (functionObject.getName() != null) {
			TextView textView = (TextView) lay.findViewById(R.id.functionViewName);
			textView.setText(functionObject.getName());
			ImageView imageView = (ImageView) lay.findViewById(R.id.functionViewImage);
			imageView.setImageResource(functionObject.getIcon());
			lay.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(MemberCardCenterActivity.this, functionObject.getTargetClass());
					gotoFunctionName = functionObject.getName();
					intent.putExtra("MemberCardInfo", cardInfo);
					intent.putExtra("CardRelation", cardRelation);
					intent.putExtra("CinemaConfig", cinemaConfig);
					intent.putExtra("fromRechargeSuccess", fromRechargeSuccess);
					// Only recharge and details are started for a result, matching the two request
					// codes handled in onActivityResult; the others return nothing.
					if ("充值".equals(gotoFunctionName)) {
						startActivityForResult(intent, RECHARGE_BACK);
					} else if ("详情".equals(gotoFunctionName)) {
						startActivityForResult(intent, CARDINFO_BACK);
					} else {
						startActivity(intent);
					}
				}
			});
		}
		return lay;
	}

	@Override
	public void onClick(View v) {
		// Back finishes; the right header button asks before unbinding; the two code buttons act
		// as a toggle that keeps one selected and shows its bitmap.
		if (v == backBt) {
			finish();
		} else if (v == rightBt) {
			// 会员卡解绑功能
			unbindUserMemberCard();
		} else if (v == dcBt) {
			dcBt.setSelected(true);
			bcBt.setSelected(false);
			memberCardCenterImage.setImageBitmap(bitmapDCode);

		} else if (v == bcBt) {
			bcBt.setSelected(true);
			dcBt.setSelected(false);
			memberCardCenterImage.setImageBitmap(bitmapBCode);
		}
	}

	/**
	 * 提示框
	 */
	private void unbindUserMemberCard() {
		AndroidUtil.showNormalDialog(MemberCardCenterActivity.this, "确定解除绑定此会员卡？", "是", "否", dialogcallback);
	}

	/**
	 * 会员卡解绑操作
	 */
	private void unbindUserMemberCardAction() {
		// The server call runs off the UI thread with a progress message. On result "0" the hub
		// finishes, since the card is no longer bound; otherwise it stays and shows a failure
		// toast.
		new AsyncProgressiveTask<Void, Message>(MemberCardCenterActivity.this) {

			@Override
			protected Message doInBackground(Void... params) throws Exception {
				this.publishProgress(new String[] { "正在解绑 . . ." });
				return MemberService.phoneUserCardUnrelation(cardRelation.getCinemaLinkId(),
						cardRelation.getCardFacadeCd());
			}

			@Override
			protected void onPostExecute(Message message) {
				dismissProgressDialog();
				if (message != null && message.getResult() != null && "0".equals(message.getResult())) {
					AndroidUtil.showToast(getApplicationContext(), "会员卡解绑成功！");
					finish();
				} else {
					AndroidUtil.showToast(getApplicationContext(), "会员卡解绑失败，请重试！");
				}
			}

		}.execute();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * 会员卡信息页返回会员卡首页
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results other than RESULT_OK leave cardInfo and the flag as they were.
		if (RESULT_OK == resultCode) {
			// From recharge only the flag is taken. From details it takes both the card info,
			// which may have been reloaded, and the flag, which the details screen resets to false
			// after a successful reload.
			if (requestCode == RECHARGE_BACK) {
				fromRechargeSuccess = (Boolean) data.getSerializableExtra("fromRechargeSuccess");
			} else if (requestCode == CARDINFO_BACK) {
				cardInfo = (MemberCardInfo) data.getSerializableExtra("cardInfo");
				fromRechargeSuccess = (Boolean) data.getSerializableExtra("fromRechargeSuccess");
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
}
