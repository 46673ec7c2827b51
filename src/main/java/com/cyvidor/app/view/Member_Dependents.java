/*
 * Shows each dependent's name and relationship in a two-column list and opens a detail fragment
 * for the row that is tapped. The host onPageListerfaces, either set by a caller or taken from the
 * activity, supplies the toolbar title and the loading dialog. Tapping a row shows that dialog,
 * then replaces the container with Member_Dependents_Info, passing the row index as ListID along
 * with the same listener and model, and adds the step to the back stack. When the model check in
 * onViewCreated returns true, the list is hidden and a not-applicable text is shown instead.
 */
package com.cyvidor.app.view;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvidor.app.R;
import com.cyvidor.app.controller.DataManager;
import com.cyvidor.app.controller.MessageController;
import com.cyvidor.app.interfaces.onPageListerfaces;
import com.cyvidor.app.model.ModelSelectProvider;
import com.cyvidor.app.model.ModelZurich;

import frameworks.base.vendors.utility.MyAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lists the dependents from DataManager.
 */
public class Member_Dependents extends Fragment implements AdapterView.OnItemClickListener {

    /**
     * Map keys shared by getData and the adapter's from-array; they must match for TextView1 and
     * TextView2 to be filled.
     */
    private final String text = "name";
    private final String relationshipText = "relationshop";

    private ListView list1;
    private onPageListerfaces listerfaces;
    private ModelSelectProvider model;
    private TextView textNotApplicable;

    public Member_Dependents() {

    }

    /**
     * Must be called before onCreateView to take effect over the activity fallback.
     */
    public void setonPageListerfaces(onPageListerfaces listerfaces) {
        this.listerfaces = listerfaces;
    }

    public void setModelSelectProvider(ModelSelectProvider model) {
        this.model = model;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // onViewCreated and onItemClick both call listerfaces, so either a setter value or an
        // activity implementing onPageListerfaces is required.
        if (listerfaces == null && getActivity() instanceof onPageListerfaces) listerfaces = (onPageListerfaces) getActivity();
        return inflater.inflate(R.layout.view_dependents1, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Views are looked up on the activity rather than on the inflated view, so they are found
        // only once this layout is attached to the activity's hierarchy.
        list1 = (ListView) getActivity().findViewById(R.id.ListView1);
        list1.setOnItemClickListener(this);

        textNotApplicable = (TextView) getActivity().findViewById(R.id.textNotApplicable);

        // In each row map, the name value goes to TextView1 and the relationshop value to
        // TextView2 in list_dependents.
        MyAdapter adapter = new MyAdapter(getActivity(), getData(), R.layout.list_dependents, new String[]{text, relationshipText}, new int[]{R.id.TextView1, R.id.TextView2});
        list1.setAdapter(adapter);
        listerfaces.setViewTitel(getString(R.string.titleDependents1));

        // Checked after the adapter is set, so the list is still filled when it is hidden.
        if (ModelZurich.Init().isZurich(getActivity())) {
            list1.setVisibility(View.GONE);
            textNotApplicable.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() != null) {
            Message msg = MessageController.Init(getActivity()).obtainMessage(MessageController.Message_AppOnResume);
            msg.sendToTarget();
        }
    }

    /**
     * Builds one map per dependent in DataManager order, so a row's position equals the dependent
     * index sent as ListID when it is tapped.
     */
    private List<Map<String, Object>> getData() {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        Map<String, Object> map;
        for (int i = 0; i < DataManager.getInstance(getActivity()).getDependentsData().size(); i++) {
            map = new HashMap<String, Object>();
            map.put(text, DataManager.getInstance(getActivity()).getDependentsData().get(i).Name);
            map.put(relationshipText, DataManager.getInstance(getActivity()).getDependentsData().get(i).Relationship);
            list.add(map);
        }
        return list;
    }

    @Override
    public void onItemClick(AdapterView<?> adapter, View v, int index, long longIndex) {
        // The dialog is shown before the transaction, and this class never hides it.
        listerfaces.onLoading().show();
        Member_Dependents_Info view = new Member_Dependents_Info();
        view.setonPageListerfaces(listerfaces);
        view.setModelSelectProvider(model);
        Bundle bundle = new Bundle();
        bundle.putInt("ListID", index);
        view.setArguments(bundle);
        // The four animations slide forward on open and reverse when popping, and addToBackStack
        // lets back return to this list.
        getActivity().getSupportFragmentManager()
                .beginTransaction()
                .setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right)
                .replace(R.id.container, view)
                .addToBackStack(null)
                .commit();
    }

}
