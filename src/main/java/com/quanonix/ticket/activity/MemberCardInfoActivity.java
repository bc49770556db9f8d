/*
 * Shows a member card's fields as label/value rows separated by one-pixel lines, and hands the
 * card info back to the caller on exit. initView gets label/value pairs from BeanUtil using the
 * field names in SHOW_ORDER. It then renames some labels and formats the balances, points and the
 * count-card flag. When the caller passes fromRechargeSuccess true, the card is fetched again from
 * MemberService and the list is redrawn. Both ways back return the current card and flag with
 * RESULT_OK.
 */
package com.quanonix.ticket.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanonix.ticket.model.CardRelation;
import com.quanonix.ticket.model.MemberCardInfo;
import com.quanonix.ticket.service.MemberService;
import com.quanonix.ticket.util.AndroidUtil;
import com.quanonix.ticket.util.AsyncTaskEx;
import com.quanonix.ticket.util.BeanUtil;
import com.quanonix.ticket.whhy.R;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.Map;

public class MemberCardInfoActivity extends BaseActivity implements View.OnClickListener {
	private MemberCardInfo cardInfo;
	private CardRelation cardRelation;
	private Boolean fromRechargeSuccess;
	private LinearLayout cardInfoLay;
	/**
	 * One shared params object, full width and one pixel high, used by every divider.
	 */
	private LinearLayout.LayoutParams vlp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
	private TextView headerName;
	private Button headerBack;

	/**
	 * Field names of MemberCardInfo handed to BeanUtil.parseBeanContent; the loop compares the
	 * returned keys with display labels, so the map is keyed by label.
	 */
	private static final String[] SHOW_ORDER = { "cardFacadeCd", "gradeDesc", "type", "state", "balance",
			"cumulationMarking", "tradeMarking", "addmoneyTm", "consumeUpgradeTime", "registerDt", "saleDate",
			"invalidationDate", "firstDate", "lastDate", "userId", "cardName", "idCard", "address", "mobilePhone",
			"birthdate", "mailAddress", "phone", "sex", "avaiFlg", "upgradePolicyCd", "gradeDiscount", "balanceTime",
			"isCountPayCard", "availyableTime" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_membercard_info);
		cardInfo = (MemberCardInfo) this.getIntent().getSerializableExtra("MemberCardInfo");
		cardRelation = (CardRelation) this.getIntent().getSerializableExtra("CardRelation");
		fromRechargeSuccess = (Boolean) this.getIntent().getSerializableExtra("fromRechargeSuccess");
		cardInfoLay = (LinearLayout) this.findViewById(R.id.cardInfoLay);
		headerName = (TextView) this.findViewById(R.id.headerName);
		headerName.setText("会员卡详情");
		headerBack = (Button) this.findViewById(R.id.headerBack);
		headerBack.setOnClickListener(this);
		initView();
		// The passed-in card is drawn first, so the screen is filled even if the reload fails; a
		// failed reload also leaves the flag true for the caller.
		if (fromRechargeSuccess) {
			getMemeberCardInfo(cardRelation);
		}
	}

	/**
	 * 界面初始化，根据会员卡详情参数值显示
	 */
	private void initView() {
		Map<String, String> dataPairs = BeanUtil.parseBeanContent(cardInfo, SHOW_ORDER);
		for (Map.Entry<String, String> dataItem : dataPairs.entrySet()) {
			// 显示信息逐条添加
			View cardItemView = LayoutInflater.from(this).inflate(R.layout.card_info_item, null);
			// key的显示
			TextView itemKey = (TextView) cardItemView.findViewById(R.id.cardInfoKey);
			// 更改显示名称
			if (dataItem.getKey().equals("卡面流水号")) {
				itemKey.setText("会员卡号");
			} else if (dataItem.getKey().equals("会员卡等级描述")) {
				itemKey.setText("会员卡等级");
			} else {
				itemKey.setText(dataItem.getKey());
			}

			// value的显示
			TextView itemValue = (TextView) cardItemView.findViewById(R.id.cardInfoValue);
			// 判断是否需要显示可用余额
			if (dataItem.getKey().equals("可用余额")) {
				// The available-balance row appears only when isCountPayCard is exactly "N";
				// continue skips both the row and its divider.
				if (!"N".equals(cardInfo.getIsCountPayCard())) {
					// 不显示可用余额的条目
					continue;
				} else {
					String upgradePolicyCd = cardInfo.getUpgradePolicyCd();
					DecimalFormat fnum = new DecimalFormat("##0.00");
					// The value must be a plain decimal string, otherwise BigDecimal throws;
					// "##0.00" gives two decimals without grouping, e.g. "1234.5" becomes
					// "1234.50".
					BigDecimal b = new BigDecimal(dataItem.getValue());
					String balance = fnum.format(b);
					String bT = balance;
					String gradeDiscount = cardInfo.getGradeDiscount();
					// 升级策略为"5"时按折扣换算余额并以点数显示
					if (upgradePolicyCd != null && upgradePolicyCd.equals("5")) {
						BigDecimal bt = new BigDecimal(AndroidUtil.computeDiscountBalance(balance, gradeDiscount));
						bT = fnum.format(bt) + "点";
						itemValue.setText(bT);
					} else {
						itemValue.setText(bT);
					}
				}
			} else if ("是否次数卡".equals(dataItem.getKey())) {
				// Only "Y" shows yes; any other value, including null, shows no.
				if ("Y".equals(dataItem.getValue())) {
					itemValue.setText("是");
				} else {
					itemValue.setText("否");
				}
			} else if ("累积积分".equals(dataItem.getKey()) || "换领积分".equals(dataItem.getKey())) {
				// Both point totals get the same two-decimal format as the balance, e.g. "80"
				// shows as "80.00".
				DecimalFormat fnum = new DecimalFormat("##0.00");
				BigDecimal b = new BigDecimal(dataItem.getValue());
				itemValue.setText(fnum.format(b));
			} else {
				itemValue.setText(dataItem.getValue());
			}
			cardInfoLay.addView(cardItemView);
			cardInfoLay.addView(getLineView());
		}
	}

	private View getLineView() {
		View view = new View(this);
		view.setLayoutParams(vlp);
		view.setBackgroundColor(getResources().getColor(R.color.black));
		return view;
	}

	@Override
	public void onClick(View v) {
		// Returns the same extras as onBackPressed, so the hub's details branch gets the card and
		// flag whichever way the user leaves.
		if (v == headerBack) {
			Intent intent = new Intent();
			intent.putExtra("cardInfo", cardInfo);
			intent.putExtra("fromRechargeSuccess", fromRechargeSuccess);
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	private void getMemeberCardInfo(final CardRelation cardRelation) {
		new AsyncTaskEx<Void, Void, MemberCardInfo>(this, false) {

			@Override
			protected void onPreExecute() {
				AndroidUtil.ShowLoadingDialog(MemberCardInfoActivity.this, "正在获取信息 ...", false);
			}

			@Override
			protected MemberCardInfo doInBackground(Void... params) throws Exception {
				// Runs off the UI thread; the card password from the relation is sent along with
				// the cinema link id and card number.
				return MemberService.getMemberCardInfo(cardRelation.getCinemaLinkId(), cardRelation.getCardFacadeCd(),
						cardRelation.getCardPass(), AndroidUtil.introspectBean(MemberCardInfo.class));
			}

			// A failed fetch only closes the loading dialog; the rows already shown stay.
			@Override
			protected void onCancelled(Exception e) {
				super.onCancelled(e);
				AndroidUtil.cancellLoadingDialog();
			}

			@Override
			protected void onPostExecute(MemberCardInfo cardInfo) {
				super.onPostExecute(cardInfo);
				AndroidUtil.cancellLoadingDialog();
				// The parameter shadows the field, hence the qualified assignment. On "0" the flag
				// is cleared so the hub does not trigger another reload, and the rows are rebuilt
				// from scratch.
				if (cardInfo != null && cardInfo.getResult() != null && cardInfo.getResult().equals("0")) {
					MemberCardInfoActivity.this.cardInfo = cardInfo;
					fromRechargeSuccess = false;
					cardInfoLay.removeAllViews();
					initView();
				}
			}

		}.execute();
	}

	/**
	 * 返回时带回会员卡信息
	 */
	@Override
	public void onBackPressed() {
		Intent intent = new Intent();
		intent.putExtra("cardInfo", cardInfo);
		intent.putExtra("fromRechargeSuccess", fromRechargeSuccess);
		setResult(RESULT_OK, intent);
		super.onBackPressed();
	}

}
