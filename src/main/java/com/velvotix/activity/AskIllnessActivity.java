/*
 * Drives a two-pane search screen: the left list holds Department entries and the right list holds
 * the keywords of one department, filled page by page. onCreate reads the search text from the
 * intent, sets up the header, the footer and the adapters, and then asks loader for the department
 * types. handleMessage reacts to message codes and parses loader.lastResponse. Code 10019 fills
 * the departments and the right list; 10021 appends one page of keywords to the department at
 * currentIndex; 10020 and 10022 show an error. loadPage asks for the next page of the current
 * department.
 */
package com.velvotix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.velvotix.R;
import com.velvotix.adapter.AskillChildListAdapter;
import com.velvotix.adapter.AskillGroupListAdapter;
import com.velvotix.control.HotTagControl;
import com.velvotix.json.JsonParser;
import com.velvotix.model.Department;

import java.util.ArrayList;

public class AskIllnessActivity extends BaseActivity implements View.OnClickListener
{
	private final String tag = "AskIllnessActivity";
	ListView officeList;
	private ListView illnessList;
	AskillGroupListAdapter officeAdapter;
	AskillChildListAdapter illnessAdapter;
	/**
	 * Read from the "mSearchContent" extra and shown as the title; null or "" means no request is
	 * sent.
	 */
	private String searchContent;
	/**
	 * Never null after onCreate: the 10019 branch swaps in an empty list when parsing gives null.
	 */
	ArrayList departments;
	/**
	 * Also the end-of-data test: a page of 7 keywords is under 10, so the footer shows no more; a
	 * page of 10 keeps the load-more button.
	 */
	int pageSize = 10;
	/**
	 * Index of the department whose keywords are requested and shown; 10021 writes its results to
	 * this entry.
	 */
	int currentIndex = 0;
	HotTagControl loader;

	/**
	 * Requests page getPage() of the current department and puts the footer into its loading
	 * state, whose disabled footer blocks a second click. It needs a non-empty departments list
	 * with currentIndex in range.
	 */
	public final void loadPage()
	{
		if (loader != null)
			loader
					.loadKeywordsByType(((Department) departments.get(this.currentIndex)).getId(), ((Department) departments.get(this.currentIndex)).getPage(), this.pageSize);
		showLoadingFooter();
	}

	@Override
	public final void handleMessage(Message msg)
	{
		Log.e(this.tag, "msg.what : " + msg.what);
		switch (msg.what)
		{
		// Department list answer.
		case 10019:
			// Index 0 is read below, so an answer without departments only says there is nothing.
			departments = JsonParser.parseTypeIds(loader.lastResponse);
			if (departments == null || departments.size() == 0)
			{
				departments = new ArrayList();
				Toast.makeText(this, "暂无数据!", Toast.LENGTH_SHORT).show();
				dismissLoading();
				break;
			}
			// officeAdapter drops the empty list it got in onCreate and uses the parsed one.
			officeAdapter.setItems(departments);
			illnessAdapter = new AskillChildListAdapter(this, ((Department) departments.get(0)).getItems());
			illnessList.setAdapter(illnessAdapter);
			// The footer becomes clickable for paging only once there is a department to page.
			this.footerView.setOnClickListener(new AskIllnessClickListener(this));
			// If the first department came without items, its first page is fetched at once; the
			// answer is stored through currentIndex, which is still 0 at this point.
			if (((Department) this.departments.get(0)).getItems().size() <= 0)
			{
				loader.loadKeywordsByType(((Department) this.departments.get(0)).getId(), ((Department) this.departments.get(0)).getPage(),
						this.pageSize);
			}
			illnessList.setOnItemClickListener(new SubItemClickListener(this));
			dismissLoading();
			break;
		case 10020:
			String errorMsg = (String) msg.obj;
			// Both branches show the message; the retry footer appears only when departments
			// exist, because otherwise there is nothing to reload.
			if (this.departments != null && this.departments.size() == 0)
			{
				Toast.makeText(this, errorMsg, Toast.LENGTH_SHORT).show();
			} else
			{
				Toast.makeText(this, errorMsg, Toast.LENGTH_SHORT).show();
				showFooter();
				showRetryButton();
			}
			dismissLoading();
			break;
		case 10021:
			ArrayList keywords = JsonParser.parseKeywordList(loader.lastResponse);
			if (keywords != null)
			{
				((Department) this.departments.get(this.currentIndex)).getItems().addAll(keywords);
				this.showFooter();
				// A short page means the server has no more, so the footer shows "no more" rather
				// than the load-more button.
				if (keywords.size() < this.pageSize)
				{
					this.showNoMoreFooter();
				} else
				{
					this.showLoadMoreButton();
				}
				((Department) this.departments.get(this.currentIndex)).setPage(((Department) this.departments
						.get(this.currentIndex)).getPage() + 1);
			} else if (((Department) this.departments.get(this.currentIndex)).getItems() != null
					&& ((Department) this.departments.get(this.currentIndex)).getItems().size() == 0)
			{
				Toast.makeText(this, "暂无数据!", Toast.LENGTH_SHORT).show();
				this.hideFooter();
			} else
			{
				showFooter();
				showNoMoreFooter();
			}
			// Every branch refreshes the adapter from the department's own list, which was
			// extended in place above.
			illnessAdapter.setItems(((Department) departments.get(currentIndex)).getItems());
			dismissLoading();
			break;
		// Paging failure: the footer becomes a retry button, and the page number is left as it
		// was.
		case 10022:
			String pageError = (String) msg.obj;
			Toast.makeText(this, pageError, Toast.LENGTH_SHORT).show();
			showFooter();
			showRetryButton();
			dismissLoading();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ask_illness);
		Intent intent = getIntent();
		searchContent = intent.getStringExtra("mSearchContent");

		initHeader();
		uploadButton.setVisibility(View.GONE);
		backButton.setVisibility(View.VISIBLE);

		titleText.setText(searchContent);
		officeList = (ListView) findViewById(R.id.office_list);
		illnessList = (ListView) findViewById(R.id.ill_list);
		initFooter();
		// The footer is added before illnessList gets an adapter, which older Android versions
		// require.
		illnessList.addFooterView(footerView);

		// loader is given BaseActivity's handler.
		loader = new HotTagControl(this, handler);
		departments = new ArrayList();
		officeAdapter = new AskillGroupListAdapter(this, departments);
		officeList.setAdapter(officeAdapter);
		// Without a search text, only a toast is shown and no request is made, so the lists stay
		// empty.
		if (searchContent != null && !searchContent.equals(""))
		{
			showLoading("加载中...");
			loader.loadSearchTypes();
		} else
		{
			Toast.makeText(this, "请输入关键字!", Toast.LENGTH_SHORT).show();
		}
		officeList.setOnItemClickListener(new AskIllnessCategoryClickListener(this));
		officeList.setSelection(0);
	}

	@Override
	public void onClick(View view)
	{
		Intent intent;
		switch (view.getId())
		{
		case R.id.upload_file:
			intent = new Intent();
			intent.setClass(this, UploadActivity.class);
			startActivity(intent);
			break;
		}
	}
}
