/*
 * Shows network check results as one flat RecyclerView list in which each NetCheck adds a header
 * row, followed by one row per NetSub. getItemCount rebuilds parentPos, the adapter positions of
 * the header rows. getItemViewType, onBindViewHolder and both holders map positions back to groups
 * and subs through that list, so they rely on getItemCount having run since the data last changed.
 * Header rows show the group number and name, and sub rows show the check name and its opStatus.
 * An optional NetCheckConfig overrides icons and colors, and built-in resources are used when it
 * is null or a value is empty.
 */
package com.beltador.feedbackv2;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.beltador.gamelib.model.bean.result.NetCheck;
import com.beltador.gamelib.model.bean.result.NetParent;
import com.beltador.gamelib.model.bean.result.NetSub;

import java.util.ArrayList;
import java.util.List;

public class CheckListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<NetCheck> mData = new ArrayList<>();
    /**
     * Adapter positions of header rows, in group order; rebuilt on every getItemCount call.
     */
    private List<Integer> parentPos = new ArrayList<>();
    private NetCheckConfig mConfig;
    /**
     * Chooses the landscape or portrait layouts in onCreateViewHolder.
     */
    private boolean isLand = false;

    public CheckListAdapter(boolean isLand) {
        this.isLand = isLand;
    }

    /**
     * A null list is ignored. Otherwise every sub in the given list is reset to WAITING and the
     * list itself is stored, not a copy, so later changes through getData or the caller's
     * reference show up in the adapter.
     */
    public void setData(List<NetCheck> mData) {
        if (mData != null) {
            for (NetCheck netCheck :
                    mData) {
                for (NetSub sub :
                        netCheck.parentclass.subclass) {
                    sub.opStatus = NetSub.OpState.WAITING;
                }
            }
            this.mData = mData;
            notifyDataSetChanged();
        }
    }

    public void setConfig(NetCheckConfig config) {
        mConfig = config;
    }

    public List<NetCheck> getData() {
        return mData;
    }

    /**
     * Returns the adapter position of a sub by counting one slot per header and one per sub, in
     * list order. Example: groups with 2 and 3 subs put headers at 0 and 3, so the first sub of
     * the second group returns 4. If the sub is not found, the total row count is returned.
     */
    public int getChildPos(NetSub netSub) {
        int pos = 0;
        for (NetCheck netCheck :
                mData) {
            pos++;
            for (NetSub sub :
                    netCheck.parentclass.subclass) {
                if (sub == netSub) {
                    return pos;
                }
                pos++;
            }
        }
        return pos;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int pos) {
        String lineColor = mConfig == null ? null : mConfig.getCheckingHeadTipLineColor();
        if (pos == 0) {
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(ResourceHelper.getLayout(viewGroup.getContext(), isLand ? "item_parent_land" : "item_parent"), viewGroup, false);
            setSplitBackground(v, lineColor);
            return new ParentVH(v);
        } else {
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(ResourceHelper.getLayout(viewGroup.getContext(), isLand ? "item_child_land" : "item_child"), viewGroup, false);
            setSplitBackground(v, lineColor);
            return new ChildVH(v);
        }
    }

    /**
     * Tints the divider's background with the configured color; an empty color, a missing view or
     * a missing background leaves it as is, and an unparsable color is only printed.
     */
    private static void setSplitBackground(View v, String color) {
        View line = v.findViewById(R.id.line);
        if (!TextUtils.isEmpty(color) && line != null) {
            Drawable d = line.getBackground();
            if (d != null) {
                try {
                    d.setTint(Color.parseColor(color));
                    line.setBackground(d);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int pos) {
        // The cast must match the holder type that getItemViewType chose for the same position
        // from the same parentPos.
        if (parentPos.contains(pos)) {
            ((ParentVH) viewHolder).setData(pos);
        } else {
            ((ChildVH) viewHolder).setData(pos);
        }
    }

    @Override
    public int getItemCount() {
        int count = 0;
        // Groups whose subclass list is null add no rows at all, not even a header.
        parentPos.clear();
        for (NetCheck netCheck : mData) {
            if (netCheck.parentclass.subclass != null) {
                parentPos.add(count);
                count++;
                count += netCheck.parentclass.subclass.size();
            }
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        return parentPos.contains(position) ? 0 : 1;
    }

    class ParentVH extends RecyclerView.ViewHolder {
        private TextView numberTV, nameTV;
        private View line;

        public ParentVH(View itemView) {
            super(itemView);
            numberTV = itemView.findViewById(ResourceHelper.getId(itemView.getContext(), "number_tv"));
            nameTV = itemView.findViewById(ResourceHelper.getId(itemView.getContext(), "name_tv"));
            line = itemView.findViewById(ResourceHelper.getId(itemView.getContext(), "line"));
        }

        public void setData(int pos) {
            // The header's index in parentPos is its group index, and the shown number counts from
            // 1.
            NetParent netParent = mData.get(parentPos.indexOf(pos)).parentclass;
            numberTV.setText(String.valueOf(parentPos.indexOf(pos) + 1));

            // Any group that is not waiting gets the light badge, or the configured icon loaded
            // from a file path, while a waiting group gets the dark badge.
            if (!netParent.waiting()) {
                if (mConfig == null || TextUtils.isEmpty(mConfig.getCheckingHeadTipIcon())) {
                    numberTV.setBackgroundResource(R.mipmap.pc_net_check_light);
                } else {
                    numberTV.setBackground(Drawable.createFromPath(mConfig.getCheckingHeadTipIcon()));
                }
            } else {
                numberTV.setBackgroundResource(R.mipmap.pc_net_check_dark);
            }

            int color;
            if (netParent.waiting()) {
                color = itemView.getResources().getColor(R.color.pc_color_wait);
            } else {
                if (mConfig == null || TextUtils.isEmpty(mConfig.getCheckingHeadTipNumberColor())) {
                    color = itemView.getResources().getColor(R.color.pc_color_check);
                } else {
                    color = Color.parseColor(mConfig.getCheckingHeadTipNumberColor());
                }
            }

            numberTV.setTextColor(color);

            // Group types 0 to 2 pick a localized name; any other value leaves the text untouched.
            switch (netParent.parenttype) {
                case 0:
                    nameTV.setText(itemView.getContext().getString(ResourceHelper.getString(itemView.getContext(), "pc_nc_local")));
                    break;
                case 1:
                    nameTV.setText(itemView.getContext().getString(ResourceHelper.getString(itemView.getContext(), "pc_nc_account_system")));
                    break;
                case 2:
                    nameTV.setText(itemView.getContext().getString(ResourceHelper.getString(itemView.getContext(), "pc_nc_game_server")));
                    break;
            }
            if (mConfig != null && !TextUtils.isEmpty(mConfig.getCheckingSuperTitleColor())) {
                nameTV.setTextColor(Color.parseColor(mConfig.getCheckingSuperTitleColor()));
            }

            // Software layer for the divider line; it is also forced visible on every bind.
            line.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            line.setVisibility(View.VISIBLE);
        }
    }

    class ChildVH extends RecyclerView.ViewHolder {
        private TextView nameTV, errorTV;
        private ImageView statusIV;
        private View line;

        public ChildVH(View itemView) {
            super(itemView);
            statusIV = itemView.findViewById(ResourceHelper.getId(itemView.getContext(), "status_iv"));
            errorTV = itemView.findViewById(ResourceHelper.getId(itemView.getContext(), "error_tv"));
            nameTV = itemView.findViewById(ResourceHelper.getId(itemView.getContext(), "name_tv"));
            line = itemView.findViewById(ResourceHelper.getId(itemView.getContext(), "line"));
        }

        public void setData(int pos) {
            // Finds the sub for this position through parentPos. Example: headers at 0 and 3, so
            // position 5 lies past the last header and maps to group 1, sub 5-3-1 = 1; position 2
            // lies between headers 0 and 3 and maps to group 0, sub 2-0-1 = 1. A fresh NetSub is
            // used if no range matches.
            NetSub netSub = new NetSub();
            for (int i = 0; i < parentPos.size(); i++) {
                // Positions after the last header belong to the last group; this is checked first
                // on each pass.
                if (pos > parentPos.get(parentPos.size() - 1)) {
                    netSub = mData.get(parentPos.size() - 1).parentclass.subclass.get(pos - parentPos.get(parentPos.size() - 1) - 1);
                    break;
                } else if (pos > parentPos.get(i) && pos < parentPos.get(i + 1)) {
                    netSub = mData.get(i).parentclass.subclass.get(pos - parentPos.get(i) - 1);
                    break;
                }
            }
            line.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            line.setVisibility(View.VISIBLE);

            // Sub types 0 to 8 pick a localized check name; other values leave the text unchanged.
            switch (netSub.subtype) {
                case 0:
                    nameTV.setText(itemView.getContext().getString(ResourceHelper.getString(itemView.getContext(), "pc_nc_signal")));
                    break;
                case 1:
                    nameTV.setText(itemView.getContext().getString(ResourceHelper.getString(itemView.getContext(), "pc_nc_proxy")));
                    break;
                case 2:
                    nameTV.setText(itemView.getContext().getString(ResourceHelper.getString(itemView.getContext(), "pc_nc_dns")));
                    break;
                case 3:
                    nameTV.setText(itemView.getContext().getString(ResourceHelper.getString(itemView.getContext(), "pc_nc_public_net")));
                    break;
                case 4:
                    nameTV.setText(itemView.getContext().getString(ResourceHelper.getString(itemView.getContext(), "pc_nc_account_server")));
                    break;
                case 5:
                    nameTV.setText(itemView.getContext().getString(ResourceHelper.getString(itemView.getContext(), "pc_nc_cdn_link")));
                    break;
                case 6:
                    nameTV.setText(itemView.getContext().getString(ResourceHelper.getString(itemView.getContext(), "pc_nc_cdn_download")));
                    break;
                case 7:
                    nameTV.setText(itemView.getContext().getString(ResourceHelper.getString(itemView.getContext(), "pc_nc_game_gate_delay")));
                    break;
                case 8:
                    nameTV.setText(itemView.getContext().getString(ResourceHelper.getString(itemView.getContext(), "pc_nc_game_gate_check")));
                    break;
            }

            // Every state other than CHECKING clears the animation, so a recycled view stops
            // spinning when it is rebound.
            switch (netSub.opStatus) {
                case WAITING:
                    statusIV.clearAnimation();
                    statusIV.setVisibility(View.GONE);
                    errorTV.setVisibility(View.GONE);
                    break;
                case CHECKING:
                    statusIV.setVisibility(View.VISIBLE);
                    errorTV.setVisibility(View.GONE);
                    if (mConfig != null && !TextUtils.isEmpty(mConfig.getCheckingStateCheckIcon())) {
                        statusIV.setImageDrawable(Drawable.createFromPath(mConfig.getCheckingStateCheckIcon()));
                    } else {
                        statusIV.setImageResource(R.mipmap.pc_net_check_wait);
                    }
                    // One full turn around the icon's center every 1500 ms, repeated without end
                    // at constant speed.
                    RotateAnimation anim = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    anim.setDuration(1500);
                    anim.setRepeatCount(Animation.INFINITE);
                    anim.setInterpolator(new LinearInterpolator());
                    statusIV.startAnimation(anim);
                    break;
                case SUCCESS:
                    statusIV.clearAnimation();
                    statusIV.setVisibility(View.VISIBLE);
                    errorTV.setVisibility(View.GONE);
                    if (mConfig != null && !TextUtils.isEmpty(mConfig.getCheckingStateDoneIcon())) {
                        statusIV.setImageDrawable(Drawable.createFromPath(mConfig.getCheckingStateDoneIcon()));
                    } else {
                        statusIV.setImageResource(R.mipmap.pc_net_check_over);
                    }
                    break;
                // Only failures show the error text, taken from the sub's errorMsg and colored by
                // the configured question title color when one is set.
                case FAILED:
                    statusIV.clearAnimation();
                    statusIV.setVisibility(View.VISIBLE);
                    errorTV.setVisibility(View.VISIBLE);
                    errorTV.setText(netSub.errorMsg);
                    if (mConfig != null && !TextUtils.isEmpty(mConfig.getCheckingStateWrongIcon())) {
                        statusIV.setImageDrawable(Drawable.createFromPath(mConfig.getCheckingStateWrongIcon()));
                    } else {
                        statusIV.setImageResource(R.mipmap.pc_net_check_error);
                    }
                    if (mConfig != null && !TextUtils.isEmpty(mConfig.getCheckingQuestionTitleColor())) {
                        errorTV.setTextColor(Color.parseColor(mConfig.getCheckingQuestionTitleColor()));
                    }
                    break;
            }
            // The configured subtitle color is applied after the state handling, for every state.
            if (mConfig != null && !TextUtils.isEmpty(mConfig.getCheckingSubTitleColor())) {
                nameTV.setTextColor(Color.parseColor(mConfig.getCheckingSubTitleColor()));
            }
        }
    }
}
