/*
 * Binds a list of MainMenu entries to tiles inflated from the module's menu layout. Each bind
 * looks the entry's icon string up as a drawable in the app's package and wires the tile's tap to
 * the listener with the entry's name. The constructor keeps the list it is given without copying
 * it, and the list's size is the item count.
 */
package com.lordafen.aepssdk.ui.main;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lordafen.aepssdk.AepsResources;
import com.lordafen.aepssdk.data.MainMenu;

import java.util.List;

/**
 * The AEPS menu's tiles: each shows its icon (a drawable named by the entry) and name, and reports
 * a tap by the entry's name.
 */
public class MenuAdapter extends RecyclerView.Adapter<MenuAdapter.ViewHolder> {

    public interface OnMenuItemClickListener {
        void onMenuClick(String name);
    }

    private final Context context;
    private final List<MainMenu> menuList;
    private final OnMenuItemClickListener listener;

    public MenuAdapter(Context context, List<MainMenu> menuList, OnMenuItemClickListener listener) {
        this.context = context;
        this.menuList = menuList;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // With attachToRoot false, the RecyclerView adds the view itself, while the parent still
        // supplies the layout params.
        return new ViewHolder(LayoutInflater.from(context).inflate(AepsResources.LayoutIds.aeps_item_menu, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final MainMenu menu = menuList.get(position);
        holder.name.setText(menu.getName());
        // getIdentifier returns 0 when no drawable has that name, and setImageResource(0) leaves
        // the tile with no icon.
        holder.icon.setImageResource(context.getResources().getIdentifier(menu.getIcon(), "drawable", context.getPackageName()));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tap reports the entry captured when the row was bound, so a recycled holder
                // reports the entry it was last bound to.
                listener.onMenuClick(menu.getName());
            }
        });
    }

    @Override
    public int getItemCount() {
        return menuList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name;

        ViewHolder(View view) {
            super(view);
            icon = view.findViewById(AepsResources.IdRes.menuIconImageView);
            name = view.findViewById(AepsResources.IdRes.menuNameTextView);
        }
    }
}
