/*
 * Binds the home screen's option tiles in a RecyclerView, each with a title, a progress
 * description and an icon, and reports taps to the hosting view through OnOptionClickListener.
 * onCreateViewHolder inflates home_options_row, and the ViewHolder looks up its three views once.
 * onBindViewHolder fills those views and sets the tap handler. The options list is kept by
 * reference, so changes to it appear only after the usual RecyclerView notify calls.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.util.FontHelper;

import com.zalvibex.parentof.parent.R;
import com.zalvibex.parentof.parent.pojo.HomeOption;

import java.util.List;

/**
 * Home options adapter used to set the options for the student.
 */
public class HomeOptionsAdapter extends RecyclerView.Adapter<HomeOptionsAdapter.ViewHolder> {

    private List<HomeOption> options;
    private Context context;
    private OnOptionClickListener listener;

    public HomeOptionsAdapter(Context context, List<HomeOption> options, OnOptionClickListener listener) {
        this.options = options;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return this.options.size();
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        HomeOption option = options.get(position);

        FontHelper.setSeguiSemiBoldFont(context, holder.title);
        FontHelper.setSegoeSemiLightFont(context, holder.description);

        // A null option or null name leaves the title as the view's previous binding set it.
        if (option != null && option.getName() != null)
            holder.title.setText(option.getName());
        holder.description.setText(option.getProgress());
        if (option != null)
            holder.icon.setBackgroundResource(option.getImageId());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, so it reflects moves since binding; after
                // the item is removed it is RecyclerView.NO_POSITION (-1). The listener must be
                // non-null.
                listener.onItemClick(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_options_row, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Defines an abstract method for click event call back, this interface
     * has to be implemented by view using this adapter
     */
    public interface OnOptionClickListener {
        /**
         * Receives the adapter position of the tapped tile.
         */
        void onItemClick(int position);
    }

    /**
     * Provides a reference to the components in the result layout.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView title, description;
        ImageView icon;

        /**
         * Views are looked up once per holder and reused on every bind.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            icon = itemView.findViewById(R.id.icon);
            description = itemView.findViewById(R.id.title_description);
        }
    }

}
