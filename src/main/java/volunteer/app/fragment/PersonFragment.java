/*
 * Shows the signed-in user's profile and lets them bind or change a phone SIM or open the team
 * activity screen. onCreateView wires the views and, when a uid is stored, starts GetPersonalInfo.
 * Its result is sent, by the stored role, to savePersonInfo or saveTeamInfo, which fill the text
 * views and save the parsed bean as JSON through UserInfoHelper. For a person who is not a team, a
 * second GetTeamInfo request fills in the team name afterwards. refreshLayout repeats the first
 * request, and getInstance returns the most recently created fragment.
 */
package volunteer.app.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dorbelor.app.R;

import volunteer.app.activity.BindingActivity;
import volunteer.app.activity.ModifyBindingActivty;
import volunteer.app.bean.PersonalInfo;
import volunteer.app.bean.TeamInfo;
import volunteer.app.net.GetPersonAndTeamInfo4Net;
import volunteer.app.util.LoginInfoHelper;
import volunteer.app.util.UserInfoHelper;

public class PersonFragment extends Fragment implements View.OnClickListener{
	private TextView name;
	private ImageView phote;
	private View rootView;
	/**
	 * Set in onCreate to the last created instance; getInstance returns null until a fragment has
	 * been created.
	 */
	private static PersonFragment mInstance = null;
	private ImageButton modifyBtn;
	private TextView team;
	private TextView role;
	private TextView score;
	private TextView serverTime;
	private RelativeLayout managerLayout;
	private Button managerBtn ;
	private Button bindingBtn;
	private TextView tel;
	private Button modifyBindingBtn;
	private Button activityBtn;
	
	public static PersonFragment getInstance(){
		return mInstance;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mInstance = this;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.person_fragment, null);
		name = (TextView)rootView.findViewById(R.id.person_name);
		phote = (ImageView)rootView.findViewById(R.id.person_img);
		modifyBtn = (ImageButton)rootView.findViewById(R.id.modify_person_btn);
		team = (TextView)rootView.findViewById(R.id.person_team);
		role = (TextView)rootView.findViewById(R.id.person_role);
		score = (TextView)rootView.findViewById(R.id.person_score);
		serverTime = (TextView)rootView.findViewById(R.id.person_total_time);
		managerLayout = (RelativeLayout)rootView.findViewById(R.id.mamager_layut);
		managerBtn = (Button)rootView.findViewById(R.id.person_manager_btn);
		activityBtn = (Button)rootView.findViewById(R.id.person_activity_btn);
		managerBtn.setOnClickListener(this);
		activityBtn.setOnClickListener(this);
		bindingBtn = (Button)rootView.findViewById(R.id.binding_tel_btn);
		bindingBtn.setOnClickListener(this);
		modifyBindingBtn = (Button)rootView.findViewById(R.id.modify_tel_btn);
		modifyBindingBtn.setOnClickListener(this);
		tel = (TextView)rootView.findViewById(R.id.person_tel);
		String uid=LoginInfoHelper.getUidInfo(getActivity());
		String sim = LoginInfoHelper.getSimInfo(getActivity());
		// a bound SIM allows changing the binding, otherwise offer to bind
		if (sim!=null&&!"".equals(sim)) {
			modifyBindingBtn.setVisibility(View.VISIBLE);
		} else {
			bindingBtn.setVisibility(View.VISIBLE);
		}
		// The profile request only runs when the stored uid is not an empty string; otherwise the
		// text views stay as laid out. Role and uid are passed in that order, matching params[0]
		// and params[1] in doInBackground.
		if(!"".equals(uid)){
			new GetPersonalInfo(getActivity()).execute(LoginInfoHelper.getRoleInfo(getActivity()),LoginInfoHelper.getUidInfo(getActivity()));
		}
		
		return rootView;
	}
	
	/**
	 * Reruns the same profile request as onCreateView, without the empty-uid check; the views are
	 * filled again when it completes.
	 */
	public void refreshLayout() {
		new GetPersonalInfo(getActivity()).execute(LoginInfoHelper.getRoleInfo(getActivity()),LoginInfoHelper.getUidInfo(getActivity()));
	}
	
	// role "1" is a person, role "2" is a team
	private void saveInfo(String role,String result){
		// Any role other than "1" or "2" leaves the views unchanged and saves nothing.
		if(role.equals("1")){
			savePersonInfo(result);
		}else if(role.equals("2")){
			saveTeamInfo(result);
		}
	}
	
	/**
	 * Team accounts get a fixed string in the service-time field, show their own username as the
	 * team and make the manager section visible. A null parse result returns before any view or
	 * saved data changes.
	 */
	private void saveTeamInfo(String result){
		final TeamInfo info = GetPersonAndTeamInfo4Net.jsonToTeamInfos(result);
		if(info == null)
			return;
		name.setText(info.true_name);
		role.setText(info.getRoleStr());
		serverTime.setText("无");
		team.setText(info.username);
		managerLayout.setVisibility(View.VISIBLE);
		Gson g = new Gson();
		UserInfoHelper.savePersonalInfo(getActivity(), g.toJson(info));
	}
	
	/**
	 * Fills the person's fields, then resolves the team name. A person whose own role is "2" is
	 * shown as their own team, with the manager section visible. Anyone else triggers GetTeamInfo
	 * with role "2" and the join_team id, which sets the team text later. The bean is saved as
	 * JSON before that second request finishes.
	 */
	private void savePersonInfo(String result){
		PersonalInfo info = GetPersonAndTeamInfo4Net.jsonToPersonalInfos(result);
		if(info == null)
			return;
		name.setText(info.username);
		role.setText(info.getRoleStr());
		serverTime.setText(info.serv_hours);
		tel.setText(info.contact);
		if(info.role.equals("2")){
			team.setText(info.username);
			managerLayout.setVisibility(View.VISIBLE);
		}else{
			// look up the team the person has joined
			new GetTeamInfo(getActivity()).execute("2",info.join_team);
		}
		
		Gson g = new Gson();
		UserInfoHelper.savePersonalInfo(getActivity(), g.toJson(info));
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.modify_tel_btn:
			Intent intent = new Intent(getActivity(),ModifyBindingActivty.class);
			startActivity(intent);
			break;
        case R.id.binding_tel_btn:
        	Intent intent2 = new Intent(getActivity(),BindingActivity.class);
			startActivity(intent2);
			break;
		
		case R.id.person_manager_btn:
			FragmentManager fm = getFragmentManager();
			// Replaces the content of menu_frame with the team activities list and adds the step
			// to the back stack, so Back returns here.
			fm.beginTransaction().replace(R.id.menu_frame, new TeamActivitiesFragment()).addToBackStack(null).commit();
			break;
		
		default:
			break;
		}
	}
	
	/**
	 * Fetches the profile off the main thread; params are role, then uid. When the task finishes,
	 * the role used to parse the result is read again from LoginInfoHelper rather than taken from
	 * params.
	 */
	public class GetPersonalInfo extends AsyncTask<String, Void, String> {
		Context mContext;
		GetPersonAndTeamInfo4Net getPersonInfo;

		public GetPersonalInfo(Context context) {
			mContext = context;
			getPersonInfo = new GetPersonAndTeamInfo4Net(mContext);
		}

		@Override
		protected String doInBackground(String... params) {
			return getPersonInfo.getPersonAndTeamInfo(params[0], params[1]);
		}

		@Override
		protected void onPostExecute(String  result) {
			// A null response changes nothing.
			if(result!=null){
				String role = LoginInfoHelper.getRoleInfo(mContext);
				saveInfo(role,result);
			}
		}

	}
	
	/**
	 * Makes the same network call as GetPersonalInfo, but with the team role and a team id, and
	 * only updates the team text. A null response or an unparsable team leaves the text as it is.
	 */
	public class GetTeamInfo extends AsyncTask<String, Void, String> {
		Context mContext;
		GetPersonAndTeamInfo4Net getPersonInfo;

		public GetTeamInfo(Context context) {
			mContext = context;
			getPersonInfo = new GetPersonAndTeamInfo4Net(mContext);
		}

		@Override
		protected String doInBackground(String... params) {
			return getPersonInfo.getPersonAndTeamInfo(params[0], params[1]);
		}

		@Override
		protected void onPostExecute(String  result) {
			if(result!=null){
				TeamInfo info = GetPersonAndTeamInfo4Net.jsonToTeamInfos(result);
				if(info!=null){
					team.setText(info.username);
				}
				
			}
		}

	}
}
