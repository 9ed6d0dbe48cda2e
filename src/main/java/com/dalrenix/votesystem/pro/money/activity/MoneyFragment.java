/*
 * Shows the houses linked to the signed-in user's phone and region as a one-column list, and lets
 * the user unlink one. loadMode picks which request onLoadComplete sends: 1 lists houses and 2
 * deletes the house stored as selectedHouseId. The same value comes back as requestMode in
 * onDataReceived to choose how the reply is handled. A long press stores the house and opens the
 * confirm dialog, whose delete button sends the delete; a success then switches back to mode 1 and
 * reloads the list. A shared preference refresh flag decides whether onResume reloads.
 */
package com.dalrenix.votesystem.pro.money.activity;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.dalrenix.votesystem.R;
import com.dalrenix.votesystem.base.BaseFragment;
import com.dalrenix.votesystem.http.HttpRequester;
import com.dalrenix.votesystem.pro.home.parser.BaseResponse;
import com.dalrenix.votesystem.pro.mine.activity.PropertyRelationActivity;
import com.dalrenix.votesystem.pro.mine.adapter.HouseAlreadyAdapter;
import com.dalrenix.votesystem.pro.mine.adapter.HouseAlreadyListAdapter;
import com.dalrenix.votesystem.pro.mine.dialog.HouseAssociatedDialog;
import com.dalrenix.votesystem.pro.mine.entity.HouseAssociatedItem;
import com.dalrenix.votesystem.pro.mine.parser.HouseAssociatedResponse;
import com.dalrenix.votesystem.utils.ApiUrls;
import com.dalrenix.votesystem.utils.DividerListItemDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * Besides the long-press listener, the fragment serves as the click listener for the title button
 * and the dialog buttons, and as the callback for its HTTP requests.
 */
public class MoneyFragment extends BaseFragment implements HouseAlreadyListAdapter.OnItemLongClickListener
{

    private ImageButton titleRightButton;
    private TextView titleText;
    private RelativeLayout titleRightContainer;
    private RecyclerView houseListView;
    private TextView messageView;


    private String emptyText="";
    /**
     * Starts at 1 so the first onLoadComplete call lists houses.
     */
    private int loadMode=1;
    private String selectedHouseId= "";
    private int selectedIndex;
    /**
     * Starts empty and is replaced by each parsed list, so the error path has a list to hand the
     * adapter.
     */
    private List<HouseAssociatedItem> houseList=new ArrayList<HouseAssociatedItem>();
    private HouseAssociatedDialog deleteDialog;
    private HouseAlreadyAdapter houseAdapter;

    @Override
    public int getLayoutId()
    {
        return R.layout.activity_money_fragment;
    }

    @Override
    public void initViews(View view)
    {

        titleText = (TextView) view
                .findViewById(R.id.titlbar_textfiveright_centertext);

        titleRightContainer = (RelativeLayout) view
                .findViewById(R.id.titlbar_textfive_right);
        titleRightButton = (ImageButton) view
                .findViewById(R.id.titlbar_textfiveright_right_image);



        titleRightContainer.setVisibility(View.VISIBLE);
        titleText.setText("我的资金");
        titleRightButton.setImageResource(R.drawable.relate_icon);
        houseListView = (RecyclerView) view.findViewById(R.id.house_already_listview);
        messageView = (TextView) view.findViewById(R.id.house_associated_message);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(),1);
        houseListView.setLayoutManager(gridLayoutManager);
        houseListView.addItemDecoration(new DividerListItemDecoration(context,
                LinearLayoutManager.VERTICAL, 2, ContextCompat
                .getColor(context, R.color.background)));
        // Passing this routes the dialog's delete and cancel buttons to onClick.
        deleteDialog = new HouseAssociatedDialog(getContext(), this);
        showLoading();
        // Starts the first list request while the loading view is shown; the mode-1 reply hides
        // it.
        onLoadComplete();
    }

    @Override
    public void initData()
    {

        titleRightButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.house_associated_delete:
                // Delete uses whatever id the last long press stored.
                loadMode=2;
                onLoadComplete();
                deleteDialog.dismiss();

                break;
            case R.id.house_associated_cancel:
                deleteDialog.dismiss();
                break;
            case R.id.titlbar_textfiveright_right_image:

                Intent intent = new Intent(getContext(),PropertyRelationActivity.class);
                startActivity(intent);
        }
    }

    @Override
    public void onLoadComplete()
    {
        // Any mode other than 1 or 2 sends nothing.
        switch (loadMode){
            case 1:
        HttpRequester requester = new HttpRequester(getContext());
        RequestParams  params  = new RequestParams();
        params.addHeader("tokenId", getUserId());
        params.addBodyParameter("tel", getMobile());
        params.addBodyParameter("regionCode", getCountyId());
        // Passing loadMode as the request mode lets onDataReceived tell the replies apart.
        requester.postRequest(loadMode, ApiUrls.associatedHousesByTelUrl, params, this);
            break;
            case 2:
                showLoading();
                requester = new HttpRequester(getContext());
                params  = new RequestParams();
                params.addHeader("tokenId", getUserId());
                params.addBodyParameter("houseId", selectedHouseId);
                params.addBodyParameter("regionCode", getCountyId());
                requester.postRequest(loadMode, ApiUrls.deleteHouseUrl , params, this);
                break;
        }
    }

    @Override
    public void onDataReceived(int requestMode, String data)
    {

        switch (requestMode){
            case 1:
                hideLoading();
                HouseAssociatedResponse  response = new HouseAssociatedResponse(getContext());
                response.parse(data);
                houseList = response.houses;
                // A fresh adapter is built on each reply, with the parser's code handed over
                // alongside the list.
                houseAdapter = new HouseAlreadyAdapter(getActivity(), houseList, this, response.code);
                houseListView.setAdapter(houseAdapter);
                // The list is current until another screen links or deletes houses ("2").
                prefs.edit().putString("refresh", "1").commit();
                break;
            case 2:
                BaseResponse responseBase = new BaseResponse(getContext());
                responseBase.parse(data);
                // On success the loading view stays up, because mode 1 reloads and its reply hides
                // it. On failure loadMode stays 2.
                if(responseBase.code == 200){
                    showToast(responseBase.message);
                    loadMode=1;
                   onLoadComplete();
                } else {
                    hideLoading();
                    showToast("删除失败");
                }
                break;
        }

    }

    @Override
    public void onRequestError(HttpException error)
    {
        super.onRequestError(error);
       // On failure the current list is shown again, with code 404 in place of a parsed one.
       houseAdapter = new HouseAlreadyAdapter(getActivity(), houseList, this, 404);
        houseListView.setAdapter(houseAdapter);
    }

    @Override
    public void onItemLongClick(View view,HouseAssociatedItem item, int position)
    {
       selectedIndex = position;
        // Stored so the delete button in the dialog knows which house to remove.
        selectedHouseId = item.getHouseId();
        deleteDialog.show();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Reloads on resume unless the refresh flag is "1", which a loaded list sets and a link or
        // delete elsewhere resets to "2".
        if(!"1".equals(getRefresh()))
        {
            // Resetting is needed because a failed delete leaves loadMode at 2, and onLoadComplete
            // would otherwise send that delete again.
            loadMode=1;
            onLoadComplete();
        }
    }
}
