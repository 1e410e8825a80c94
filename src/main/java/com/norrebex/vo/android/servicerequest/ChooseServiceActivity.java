/*
 * Shows one on-ramp interview question as a list of answers and moves the interview forward when
 * one is tapped. Each tap builds a new OnRampInterviewTransaction from the one received, adds the
 * answer's service ids and the question and answer, and may ask a free-text popup question. It
 * then opens another instance of this screen for the next question, the service cart, the answer's
 * custom screen, or returns the transaction to the caller. When adding an additional service,
 * every forward screen is started for a result, and a RESULT_OK that comes back is passed straight
 * up while this screen finishes, so the chain unwinds to whoever began it. All state arrives
 * through the extras written by newIntent.
 */
package com.norrebex.vo.android.servicerequest;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.norrebex.framework.base.ActionBarActivityAction;
import com.norrebex.framework.base.IConstants;
import com.norrebex.framework.base.NorrebexBaseActivity;
import com.norrebex.vo.R;
import com.norrebex.vo.android.BaseListViewArrayAdapter;
import com.norrebex.vo.android.ListHeaderItem;
import com.norrebex.vo.android.ListItem;
import com.norrebex.vo.android.ListRowServiceTypeItem;
import com.norrebex.vo.application.AnalyticsManager;
import com.norrebex.vo.application.NorrebexUtility;
import com.norrebex.vo.framework.model.onramp.OnRampAnswer;
import com.norrebex.vo.framework.model.onramp.OnRampInterviewTransaction;
import com.norrebex.vo.framework.model.onramp.OnRampQuestion;
import com.norrebex.vo.framework.utils.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ChooseServiceActivity extends NorrebexBaseActivity
implements IConstants, AdapterView.OnItemClickListener {

	private ListView mListView;
	private String mTitle;
	private OnRampQuestion mQuestion;
	/**
	 * True when the answers are categories: the chosen answer's title then becomes the next
	 * screen's title, and every next screen gets false.
	 */
	private boolean mIsShowingCategories;
	private OnRampInterviewTransaction mInterviewTransaction;
	private boolean mIsAddingAdditionalService;
	private AnalyticsManager.SCREEN mAnalyticsScreen;
	private static int REQUEST_CONTINUEINTERVIEW = 234;
	/**
	 * Maps a placeholder token to its replacement in every answer title; only ":tire_info" is ever
	 * put here.
	 */
	private Map<String, String> mAnswerTitleVars = new HashMap<String, String>();
	private View mTooltipContainer;
	private Button mTooltipButton;


	private static String EXTRA_TITLE = "EXTRA_TITLE";
	private static String EXTRA_QUESTION = "EXTRA_QUESTION";
	private static String EXTRA_SHOWINGCATEGORIES = "EXTRA_SHOWINGCATEGORIES";
	private static String EXTRA_TRANSACTION = "EXTRA_TRANSACTION";
	private static String EXTRA_ISADDINGADDITIONALSERVICE = "EXTRA_ISADDINGADDITIONALSERVICE";
	private static String EXTRA_ANALYTICSSCREEN = "EXTRA_ANALYTICSSCREEN";
	/**
	 * Packs every input as an extra read back in onCreate; the question and transaction travel as
	 * Parcelables, and the analytics screen travels as a Serializable that onCreate casts back.
	 */
	static Intent newIntent(Context context,
	                        String title,
	                        OnRampQuestion question,
	                        OnRampInterviewTransaction interviewTransaction,
	                        boolean isShowingCategories,
	                        boolean isAddingAdditionalService,
	                        AnalyticsManager.SCREEN analyticsScreen) {

		Intent intent = new Intent(context, ChooseServiceActivity.class);
		intent.putExtra(EXTRA_TITLE, title);
		intent.putExtra(EXTRA_QUESTION, question);
		intent.putExtra(EXTRA_SHOWINGCATEGORIES, isShowingCategories);
		intent.putExtra(EXTRA_TRANSACTION, interviewTransaction);
		intent.putExtra(EXTRA_ISADDINGADDITIONALSERVICE, isAddingAdditionalService);
		intent.putExtra(EXTRA_ANALYTICSSCREEN, analyticsScreen);
		return intent;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vo_servicerequest_chooseservice);
		setActivityUpStyle(ActionBarActivityAction.ACTION_HOME_UP);

		mTitle = getIntent().getStringExtra(EXTRA_TITLE);
		mQuestion = getIntent().getParcelableExtra(EXTRA_QUESTION);
		// Boolean extras that are missing default to false.
		mIsShowingCategories = getIntent().getBooleanExtra(EXTRA_SHOWINGCATEGORIES, false);
		mInterviewTransaction = getIntent().getParcelableExtra(EXTRA_TRANSACTION);
		mIsAddingAdditionalService = getIntent().getBooleanExtra(EXTRA_ISADDINGADDITIONALSERVICE, false);
		mAnalyticsScreen = (AnalyticsManager.SCREEN)getIntent().getSerializableExtra(EXTRA_ANALYTICSSCREEN);

		setActivityTitle(mTitle);

		mTooltipContainer = findViewById(R.id.servicerequest_chooseservice_tooltipcontainer);
		mTooltipButton = (Button)findViewById(R.id.servicerequest_chooseservice_tooltipbutton);
		mListView = (ListView)findViewById(R.id.baselistview_listview);

		// The ":tire_info" token is registered only when the vehicle has tire info; otherwise
		// answer titles keep the token as written.
		if (mInterviewTransaction != null &&
			mInterviewTransaction.getVehicle() != null &&
			mInterviewTransaction.getVehicle().getTire_info() != null) {
			String tire_info = mInterviewTransaction.getVehicle().getTire_info();
			if (tire_info == null) {
				tire_info = "";
			}
			mAnswerTitleVars.put(":tire_info", tire_info);
		}

		mListView.setOnItemClickListener(this);

		// mQuestion is dereferenced here and below with no null check, so the question extra must
		// be present.
		updateListViewForQuestion(mQuestion);

		Boolean hasTooltip = mQuestion.hasTooltip();
		mTooltipContainer.setVisibility(!hasTooltip ? View.GONE : View.VISIBLE);
		if (hasTooltip) {
			mTooltipButton.setText(mQuestion.getTooltip().getPrompt());
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reports the screen chosen by whoever launched this step, so each step in the chain is
		// tracked under the caller's choice.
		AnalyticsManager.trackScreen(mAnalyticsScreen);
	}

	public void updateListViewForQuestion(OnRampQuestion question) {

		// Row 0 is a header only when the title is non-empty, so answer i sits at row i plus that
		// one header; onItemClick undoes the offset.
		ArrayList<ListItem> listItems = new ArrayList<ListItem>();
		if (!StringUtil.isEmpty(question.getTitle())) {
			listItems.add(new ListHeaderItem(question.getTitle()));
		}
		for (OnRampAnswer answer : question.getAnswers()) {
			// Example: with ":tire_info" mapped to "P215", the title "Replace tires (:tire_info)"
			// becomes "Replace tires (P215)".
			String title = replaceTitleVariables(answer.getTitle(), mAnswerTitleVars);
			listItems.add(new ListRowServiceTypeItem(this, answer, title, answer.getIconName()));
		}
		BaseListViewArrayAdapter listViewAdapter = new BaseListViewArrayAdapter(this, listItems);
		mListView.setAdapter(listViewAdapter);
	}

	private void navigateForwardForChosenAnswer(OnRampAnswer answer, OnRampInterviewTransaction interviewTransaction) {

		if (answer.getNextAction() == OnRampAnswer.NextAction.Continue) {
			// The next screen keeps this title unless this one lists categories, resets the
			// categories flag to false, and passes the adding mode and analytics screen on
			// unchanged.
			Intent intent = ChooseServiceActivity.newIntent(this, mIsShowingCategories ? answer.getTitle() : mTitle, answer.getNextQuestion(), interviewTransaction, false, mIsAddingAdditionalService, mAnalyticsScreen);
			if (mIsAddingAdditionalService) {
				startActivityForResult(intent, REQUEST_CONTINUEINTERVIEW);
			} else {
				startActivity(intent);
			}
		} else if (answer.getNextAction() == OnRampAnswer.NextAction.Finish && mIsAddingAdditionalService) {
			Intent intent = new Intent();
			intent.putExtra(EXTRA_TRANSACTION, interviewTransaction);
			this.setResult(RESULT_OK, intent);
			finish();
		} else if (answer.getNextAction() == OnRampAnswer.NextAction.Finish && !mIsAddingAdditionalService) {
			// In normal mode this screen stays open beneath the cart, so back returns to this
			// question.
			startActivity(ServiceCartActivity.newIntent(this, interviewTransaction));
		} else if (answer.getNextAction() == OnRampAnswer.NextAction.Custom) {
			// The answer supplies the intent; the transaction, adding flag, vehicle and the result
			// of commit() go in as extras, and a null intent only shows a toast. A next action
			// that matches none of these branches does nothing.
			Intent intent = answer.getCustomActivity().getIntent(this);
			if (intent != null) {
				intent.putExtra(EXTRA_TRANSACTION, interviewTransaction);
				intent.putExtra(EXTRA_ISADDINGADDITIONALSERVICE, mIsAddingAdditionalService);
				intent.putExtra("EXTRA_VEHICLE", interviewTransaction.getVehicle());
				intent.putParcelableArrayListExtra("EXTRA_SERVICES", interviewTransaction.commit());

				if (mIsAddingAdditionalService) {
					startActivityForResult(intent, REQUEST_CONTINUEINTERVIEW);
				} else {
					startActivity(intent);
				}
			} else {
				NorrebexUtility.showToast(this, getString(R.string.onramp_questions_missingcustomactivity));
			}
		}
	}

	public void onTooltipTapped(View container) {

		alertBuilderForTooltip(mQuestion.getTooltip().getTitle(), mQuestion.getTooltip().getMessage()).show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Relays a child's successful result, data included, to this screen's own caller and
		// closes; any other result, such as a cancelled child, leaves this screen showing.
		if (requestCode == REQUEST_CONTINUEINTERVIEW && resultCode == RESULT_OK) {
			setResult(resultCode, data);
			finish();
		}
	}

	/**
	 * Cancel only closes the dialog, so the transaction built for this tap is dropped and nothing
	 * is recorded. Done adds the popup question and the typed text as one more question and
	 * answer, then moves on as a tap without a popup would.
	 */
	private AlertDialog.Builder alertBuilderForAnswerPopup(final String question, final OnRampAnswer answer,
	                                                       final OnRampInterviewTransaction interviewTransaction) {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(question);

		final EditText input = new EditText(this);
		input.setInputType(InputType.TYPE_CLASS_TEXT);
		builder.setView(input);

		builder.setNegativeButton(getResources().getString(R.string.cancel),
			new android.content.DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
				}
			});
		builder.setPositiveButton(getResources().getString(R.string.done),
			new android.content.DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					interviewTransaction.addInterviewQuestion(question, input.getText().toString());
					navigateForwardForChosenAnswer(answer, interviewTransaction);
				}
			});
		return builder;
	}

	private AlertDialog.Builder alertBuilderForTooltip(String title, String message) {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(title);
		builder.setMessage(message);
		return builder;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// The header row only exists when the question has a title
		int headerCount = StringUtil.isEmpty(mQuestion.getTitle()) ? 0 : 1;
		if (position < headerCount) {
			return;
		}

		// The adapter item at the raw position supplies the recorded answer name, while the answer
		// model is taken at the offset index.
		ListRowServiceTypeItem item = (ListRowServiceTypeItem) mListView.getAdapter().getItem(position);
		OnRampAnswer answer = mQuestion.getAnswers().get(position - headerCount);
		// Every tap constructs a new transaction from the received one, and only that new object
		// is changed and passed on.
		OnRampInterviewTransaction interviewTransaction = new OnRampInterviewTransaction(mInterviewTransaction);
		interviewTransaction.addServices(answer.getServiceIds());
		interviewTransaction.addInterviewQuestion(mQuestion.getTitle(), item.getName());

		if (answer.hasPopup()) {
			alertBuilderForAnswerPopup(answer.getPopup().getQuestion(), answer, interviewTransaction).show();
		} else {
			navigateForwardForChosenAnswer(answer, interviewTransaction);
		}
	}

	private String replaceTitleVariables(String title, Map<String, String> variables) {
		// String.replace swaps every occurrence of the key literally, with no regular expression;
		// keys are applied in HashMap iteration order, which is not fixed.
		for (String key : variables.keySet()) {
			title = title.replace(key, variables.get(key));
		}
		return title;
	}
}
