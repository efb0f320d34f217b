/*
 * Relative layout that shows one port icon. Only the context-only constructor inflates
 * lay_port_live_tracking into itself and binds imgPort with ButterKnife; the attribute
 * constructors leave imgPort null.
 */
package com.taltator.mapmygen.vts.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.taltator.mapmygen.vts.R;

public class TooltipPortView extends RelativeLayout{
    private Context mContext;

    @BindView(R.id.img_port)
    ImageView imgPort;

    public TooltipPortView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext=context;
    }

    public TooltipPortView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext=context;
    }

    public TooltipPortView(Context context) {
        super(context);
        mContext=context;
        View view= View.inflate(mContext, R.layout.lay_port_live_tracking,this);
        ButterKnife.bind(this,view);
    }

    /**
     * portValue is used as a drawable resource id. A bad id or an unbound imgPort throws, and the
     * exception is printed instead of propagating.
     */
    public void setTooltipPortData(String portName,int portValue){
        try {
            imgPort.setImageResource(portValue);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Maps a port name, ignoring case, to its short label, e.g. "Ignition" gives "IGN". Unknown
     * names give an empty string, and a null name throws.
     */
    private String getLangPortName(String port){
        switch (port.toLowerCase()){
            case "power":
                return "PWR";
            case "gps":
                return "GPS";
            case "ignition":
                return "IGN";
            case "door":
                return "DOOR";
            case "ac":
                return "AC";
            case "fuel":
                return "FUEL";
        }
        return "";
    }
}
