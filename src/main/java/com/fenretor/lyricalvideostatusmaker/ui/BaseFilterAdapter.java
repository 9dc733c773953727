package com.fenretor.lyricalvideostatusmaker.ui;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Base of the filter list adapters.
 */
public abstract class BaseFilterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
}
