/*
 * Asks the user to confirm an attendance mark. getInstance stores the times, places and duration
 * in the fragment arguments, and onCreateView reads them back to fill the layout. Empty places are
 * hidden and times are formatted as "hh:mm a, dd MMM". When outTime is positive, the punch-out
 * section is shown and the button switches to the punch-out text and colour. Confirming calls the
 * host activity's markAttendance and then dismisses, so the host must implement
 * AttendanceConfirmationDialogInterface.
 */
package tech.seltabex.nbhome.board.attendance.attendanceActivity;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import tech.seltabex.nbhome.R;

public class NbAttendanceConfirmationDialog extends DialogFragment {
    public TextView tv_in_time;
    public TextView tv_out_time;
    public TextView tv_location_in_value;
    public TextView tv_location_out_value;
    public View ll_in_location;
    public View ll_out_location;
    public TextView tv_duration;
    public View ll_punch_out;
    public Button markAttendance;
    public ImageView iv_close;

    /**
     * The host activity must implement this, because the confirm handler casts getActivity() to
     * it.
     */
    public interface AttendanceConfirmationDialogInterface {
        void markAttendance();
    }

    /**
     * The values travel in the arguments Bundle, so they survive when the framework recreates the
     * fragment.
     */
    public static NbAttendanceConfirmationDialog getInstance(long inTime, String locationIn, long outTime, String locationOut, String duration) {
        NbAttendanceConfirmationDialog instance = new NbAttendanceConfirmationDialog();
        Bundle bundle = new Bundle();
        bundle.putLong("inTime", inTime);
        bundle.putString("inLocation", locationIn);
        bundle.putLong("outTime", outTime);
        bundle.putString("outLocation", locationOut);
        bundle.putString("duration", duration);
        instance.setArguments(bundle);
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout to use as dialog or embedded fragment
        View view = inflater.inflate(R.layout.nb_f_attendance_confirmation, container, false);
        tv_in_time=(TextView) view.findViewById(R.id.tv_in_time);
        tv_out_time=(TextView) view.findViewById(R.id.tv_out_time);
        tv_location_in_value=(TextView) view.findViewById(R.id.tv_in_location_value);
        tv_location_out_value=(TextView) view.findViewById(R.id.tv_location_out_value);
        ll_in_location=view.findViewById(R.id.ll_in_location);
        ll_out_location=view.findViewById(R.id.ll_out_location);
        tv_duration=(TextView) view.findViewById(R.id.tv_duration);
        ll_punch_out=view.findViewById(R.id.ll_punch_out);
        markAttendance=(Button) view.findViewById(R.id.btn_mark_attendance);
        iv_close=(ImageView) view.findViewById(R.id.iv_close);
        // A tap outside the dialog cancels it without marking.
        getDialog().setCanceledOnTouchOutside(true);

        // With no arguments, the layout is returned as inflated and no click listeners are set.
        if(getArguments()==null){
            return view;
        }

        Bundle bundle=getArguments();
        long lInTime=bundle.getLong("inTime");
        String sInLocation=bundle.getString("inLocation");
        long lOutTime=bundle.getLong("outTime");
        String sOutLocation=bundle.getString("outLocation");
        String duration=bundle.getString("duration");

        DateFormat dateF = new SimpleDateFormat("hh:mm a, dd MMM", Locale.getDefault());

        // "--" stays if formatting throws. The view is then returned early, without the remaining
        // rows or click listeners.
        tv_in_time.setText("--");
        try{
            tv_in_time.setText(dateF.format(new Date(lInTime)));
        }catch (Exception ex){
            ex.printStackTrace();
            return view;
        }

        if(sInLocation!=null&&!sInLocation.isEmpty()) {
            tv_location_in_value.setText(sInLocation);
        } else{
            ll_in_location.setVisibility(View.GONE);
        }

        // An outTime of zero or less means there is no punch-out yet, so that whole section is
        // hidden and the button keeps its layout text.
        if(lOutTime<=0){
            ll_punch_out.setVisibility(View.GONE);
        } else {
            tv_out_time.setText("--");
            try{
                tv_out_time.setText(dateF.format(new Date(lOutTime)));
            }catch (Exception ex){
                ex.printStackTrace();
                return view;
            }

            if(sOutLocation!=null&&!sOutLocation.isEmpty()) {
                tv_location_out_value.setText(sOutLocation);
            } else{
                ll_out_location.setVisibility(View.GONE);
            }

            // An empty or missing duration hides the duration text.
            if(duration!=null&&!duration.isEmpty()) {
                tv_duration.setText(duration);
            } else{
                tv_duration.setVisibility(View.GONE);
            }

            markAttendance.setText(R.string.action_attendance_out_confirm);
            markAttendance.setBackground(getResources().getDrawable(R.drawable.nb_bg_btn_brick_red));
        }

        // Calls back to the activity first and then dismisses, so each confirmation starts one
        // mark.
        markAttendance.setOnClickListener(v -> {
            ((AttendanceConfirmationDialogInterface) getActivity()).markAttendance();
            dismiss();
        });
        iv_close.setOnClickListener(v -> dismiss());

        return view;
    }
}
