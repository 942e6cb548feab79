/*
 * After the base onCreate has set the layout, this finds the recycler, gives it a grid layout
 * manager and fills it with one plain Button per class name. Binding builds an explicit intent for
 * the package name plus "." plus the class name and resolves it through the package manager to get
 * the label. The button's click goes to ActivityLauncher, so each start passes through the
 * interstitial.
 */
package com.mivorio.dev623844.app675448;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

/**
 * A screen whose recycler lists the app's screens, named by getDashboardClassNames(), as buttons
 * labelled with each activity's manifest label. A tap opens that screen.
 */
public abstract class MivorioRecyclerActivity extends MivorioActivity {

    protected RecyclerView recyclerView;

    /**
     * Activity class names relative to the package.
     */
    protected String[] getDashboardClassNames() {
        // Defaults to getClassNames; subclasses can override it to list different screens.
        return getClassNames();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // super.onCreate must run first, because its call to setContentLayout supplies
        // R.id.recycler.
        super.onCreate(savedInstanceState);
        recyclerView = findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new ColumnGridLayoutManager(this, 2));
        recyclerView.setAdapter(new ScreenAdapter(getDashboardClassNames()));
    }

    final class ScreenAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final String[] classNames;

        ScreenAdapter(String[] classNames) {
            this.classNames = classNames;
        }

        @Override
        public int getItemCount() {
            return classNames.length;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Plain buttons with no layout file; the anonymous subclass is needed because
            // ViewHolder is abstract.
            return new RecyclerView.ViewHolder(new Button(parent.getContext())) { };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // For example, the class name "Gallery105560" becomes the package name followed by
            // ".Gallery105560".
            final Intent intent = new Intent().setClassName(MivorioRecyclerActivity.this,
                    getPackageName() + "." + classNames[position]);
            // Every entry must name an activity declared in the manifest, because the label is
            // read from this lookup's result.
            final ResolveInfo info = getPackageManager().resolveActivity(intent, 0);
            final Button button = (Button) holder.itemView;
            button.setText(info.loadLabel(getPackageManager()));
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The intent is captured fresh on each bind, so a recycled button always
                    // starts the activity for its current position.
                    ActivityLauncher.launch(MivorioRecyclerActivity.this, intent);
                }
            });
        }
    }
}
