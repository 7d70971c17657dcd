/*
 * Lets the user move their account binding to a new phone number. On commit, the typed old number
 * must match the number saved at login and differ from the new one. Only then does
 * ModifyBindingTask send the uid, new number and the device IMSI. When the server replies exactly
 * "success", the IMSI and new number are saved locally, and the screen goes back whatever the
 * reply.
 */
package volunteer.app.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.dorbelor.app.R;

import volunteer.app.net.UpdateBindingSim;
import volunteer.app.util.LoginInfoHelper;
import volunteer.app.util.TelInfoHelper;
import volunteer.app.util.UIHelper;
import volunteer.app.util.UserInfoHelper;

public class ModifyBindingFragment extends Fragment implements View.OnClickListener {


    private View rootView;
    private EditText oldTel,newTel;
    private Button commitBtn,cancelBtn;
    /**
     * Kept as fields so onPostExecute can save the new number after the task finishes.
     */
    private String oTel,nTel;
    private String sim;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.modify_tel_fragment,null);
        oldTel = (EditText)rootView.findViewById(R.id.old_tel_num);
        newTel = (EditText)rootView.findViewById(R.id.new_tel_num);
        commitBtn = (Button)rootView.findViewById(R.id.comit_btn);
        commitBtn.setOnClickListener(this);
        cancelBtn = (Button)rootView.findViewById(R.id.cancel_btn);
        cancelBtn.setOnClickListener(this);


        return rootView;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.cancel_btn:
                getActivity().onBackPressed();
                break;
            case R.id.comit_btn:
                // This local shadows the field of the same name, which is why the next line
                // qualifies the field with the outer class.
                String oldTel = LoginInfoHelper.getTelInfo(getActivity());
                oTel = ModifyBindingFragment.this.oldTel.getText().toString();
                nTel = newTel.getText().toString();

                if (oTel.equals(oldTel)){
                    // Re-binding the same number is refused before any request is sent.
                    if (oTel.equals(nTel)){
                        UIHelper.showToast(getActivity(),"此号码已绑定该用户，请重输");
                    }else {
                        String uid = UserInfoHelper.getUID(getActivity());
                        // Stored in the field, not a local, because onPostExecute saves this same
                        // IMSI on success.
                        sim = TelInfoHelper.getIMSI(getActivity());

                        ModifyBindingTask task = new ModifyBindingTask(getActivity());
                        // The order uid, new number, IMSI matches the indexes read in
                        // doInBackground.
                        task.execute(uid,nTel,sim);
                    }
                }else {
                    UIHelper.showToast(getActivity(),"旧号码输入有误，请重输");
                }

                break;
        }
    }


    private class ModifyBindingTask extends AsyncTask<String,Void,String>{

        private Context mContext;
        private UpdateBindingSim update;
        private ProgressDialog dialog;

        public ModifyBindingTask(Context context){
            this.mContext = context;
            update = new UpdateBindingSim(mContext);

        }
        @Override
        protected void onPreExecute() {
            // Shown before the request and cancelled in onPostExecute, so it stays up for the
            // whole background call.
            dialog = ProgressDialog.show(mContext,"","正在重新绑定...");
        }

        @Override
        protected String doInBackground(String... strings) {
            return   update.updateIMSI(strings[0],strings[1],strings[2]);
        }

        @Override
        protected void onPostExecute(String s) {
            // The server reply is shown as a toast in every case, but local data is updated only
            // for an exact "success".
            dialog.cancel();
            UIHelper.showToast(mContext, s);
            if (s.equals("success")){
                LoginInfoHelper.saveSimInfo(mContext,sim);
                UserInfoHelper.saveTel(mContext,nTel);
            }
            // Returns to the previous screen after both success and failure.
            getActivity().onBackPressed();
        }
    }

}
