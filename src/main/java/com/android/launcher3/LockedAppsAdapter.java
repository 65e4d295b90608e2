package com.android.launcher3;

import android.content.Context;
import android.content.pm.ResolveInfo;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

/**
 * Rows of the locked apps list: icon, label and a check box that shows whether the app is locked.
 */
public class LockedAppsAdapter extends LockedAppsSelectableAdapter<LockedAppsAdapter.ViewHolder> {

    public interface ItemClickListener {
        void onItemClicked(int position);
    }

    private final Context mContext;
    private final List<ResolveInfo> mApps;
    private final ItemClickListener mListener;

    public LockedAppsAdapter(Context context, List<ResolveInfo> apps, ItemClickListener listener) {
        mContext = context;
        mApps = apps;
        mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.locked_app_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        ResolveInfo info = mApps.get(position);
        holder.mIcon.setImageDrawable(LauncherAppState.getInstance(mContext).getIconCache().getIcon(info));
        holder.mLabel.setText(info.loadLabel(mContext.getPackageManager()));
        holder.mCheck.setChecked(isSelected(info.activityInfo.packageName));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mListener.onItemClicked(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return mApps.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView mIcon;
        final TextView mLabel;
        final CheckBox mCheck;

        ViewHolder(View itemView) {
            super(itemView);
            mIcon = itemView.findViewById(R.id.icon);
            mLabel = itemView.findViewById(R.id.label);
            mCheck = itemView.findViewById(R.id.check);
        }
    }
}
