/*
 * Shows one activity's details and handles the sign-up and back buttons. The activity arrives as a
 * JSON string under the "obj" argument and is parsed with Gson when the view is created. Pressing
 * sign-up checks the sign-up window with isSignUpOrNew. Only while it is open does it swap in
 * SignUpActFragment with the same arguments; otherwise it shows a toast.
 */
package volunteer.app.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dorbelor.app.R;

import volunteer.app.bean.Activities;
import volunteer.app.util.DateUtil;
import volunteer.app.util.UIHelper;

public class ActivitiesDetailFragment extends Fragment implements View.OnClickListener{

    private View rootView;
    private TextView actName,actAuthor,actType,actStar,
            actEnd,actSignUpStar,actSignUpEnd,actLimt,actContact,
            actTel,actInfo;
    private Button backBtn;
    private Button signBtn;

    private Activities activities;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so layout parameters from the container are not applied to
        // the root.
        rootView = inflater.inflate(R.layout.activity_detail_fragment,null);
        actName = (TextView)rootView.findViewById(R.id.activity_detail_name);
        actAuthor = (TextView)rootView.findViewById(R.id.activity_detail_team);
        actType = (TextView)rootView.findViewById(R.id.activity_detail_type);

        actStar = (TextView)rootView.findViewById(R.id.dtetail_star);
        actEnd = (TextView)rootView.findViewById(R.id.dtetail_end);
        actSignUpStar = (TextView)rootView.findViewById(R.id.dtetail_sign_up_star);
        actSignUpEnd = (TextView)rootView.findViewById(R.id.dtetail_sign_up_end);

        actLimt = (TextView)rootView.findViewById(R.id.activity_detail_maxnum);
        actContact = (TextView)rootView.findViewById(R.id.activity_detail_leader);
        actTel = (TextView)rootView.findViewById(R.id.activity_detail_leader_tel);
        actInfo = (TextView)rootView.findViewById(R.id.activity_detail_content);
        backBtn = (Button)rootView.findViewById(R.id.activity_back_list_btn);
        signBtn = (Button)rootView.findViewById(R.id.activity_sign_up_btn);
        // Runs after every findViewById, since initContent writes straight into these views.
        initContent();
        return rootView;
    }

    private void initContent(){
        // Arguments must hold "obj". Gson fills fields directly, so keys missing from the JSON
        // stay null rather than empty.
        String json = getArguments().getString("obj");
        Gson gson = new Gson();
        activities = gson.fromJson(json, Activities.class);

        actName.setText(activities.subject);
        actAuthor.setText(activities.author);

        // The four times are seconds, so "000" makes milliseconds. For example, "1500000000"
        // becomes 1500000000000. A null time would become "null000" and fail to parse.
        actStar.setText(DateUtil.getDateString(new Long(activities.starttime+"000")));
        actEnd.setText(DateUtil.getDateString(new Long(activities.endtime+"000")));
        actSignUpStar.setText(DateUtil.getDateString(new Long(activities.signupstarttime+"000")));
        actSignUpEnd.setText(DateUtil.getDateString(new Long(activities.signupendtime+"000")));

        actLimt.setText(activities.maxparticipant);
        actContact.setText(activities.contact);
        actTel.setText(activities.telephone);
        actInfo.setText(activities.ainfo);

        backBtn.setOnClickListener(this);
        signBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.activity_sign_up_btn:
                // Checks the window at click time, not when the view was built, so a screen left
                // open across the sign-up start or end reacts to the current clock.
                int statu = activities.isSignUpOrNew();
                switch (statu){
                    case 0:
                        UIHelper.showToast(getActivity(),"亲不要着急，尚未到报名时间");
                        break;
                    case 1:
                        SignUpActFragment signUpActFragment = new SignUpActFragment();
                        // Passes the same Bundle on, so the sign-up screen reads the same "obj"
                        // JSON without re-serialising.
                        signUpActFragment.setArguments(getArguments());
                        // addToBackStack lets Back return to this detail screen instead of leaving
                        // the list.
                        getFragmentManager().beginTransaction().replace(R.id.main_content,signUpActFragment)
                                .addToBackStack(null).commit();
                        break;
                    case 2:
                        UIHelper.showToast(getActivity(),"报名时间已经结束，不能报名");
                        break;
                }

                break;
            case R.id.activity_back_list_btn:
                getActivity().onBackPressed();
                break;
        }
    }
}
