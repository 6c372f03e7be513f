/*
 * Renders tree nodes as ListView rows that show either an icon or a checkbox, and tracks at most
 * one selected leaf. Node building and expansion come from the TreeListViewAdapter base; this
 * class only draws rows in getConvertView. The selection lives in list as one-entry maps from a
 * name to a node. checkBoxList keeps the checkboxes drawn as checked so they can be cleared when
 * another leaf is picked. Each check change passes the current list to the
 * OnListitemClickListener.
 */
package com.ralmelio.iliad.newstandard.bean.treeadpter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralmelio.iliad.newstandard.R;
import com.ralmelio.iliad.newstandard.bean.treebean.Node;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SimpleTreeAdapter<T> extends TreeListViewAdapter<T> {
    private List<T> dates;
    /**
     * Each map is keyed by the node's parent's name, or by the node's own name when it has no
     * parent ID. Checking a leaf clears the list before adding, so it holds at most one map.
     */
    private List<HashMap<String, Node>> list;
    /**
     * Checkboxes that were drawn or set as checked; a new selection unchecks each of them.
     */
    private List<CheckBox> checkBoxList;
    public OnListitemClickListener onListitemClickListener;

    public SimpleTreeAdapter(ListView mTree, Context context, List<T> datas,
                             int defaultExpandLevel, OnListitemClickListener onListitemClickListener)
            throws IllegalArgumentException, IllegalAccessException {
        super(mTree, context, datas, defaultExpandLevel);
        // The data list is kept, so that addAllDatas can add to it and build the nodes again.
        this.dates = datas;
        list = new ArrayList<HashMap<String, Node>>();
        this.onListitemClickListener = onListitemClickListener;
        checkBoxList=new ArrayList<CheckBox>();

    }

    public interface OnListitemClickListener {
        void onClick(List<HashMap<String, Node>> list);
    }

    private class ViewHolder {
        ImageView icon;
        TextView label;
        CheckBox checkBox;

        /**
         * Tags the checkbox with the position the row was first created for, and a recycled row
         * keeps that tag.
         */
        public ViewHolder(View convertView, int postion) {
            icon = (ImageView) convertView.findViewById(R.id.id_treenode_icon);
            label = (TextView) convertView.findViewById(R.id.id_treenode_label);
            checkBox = (CheckBox) convertView
                    .findViewById(R.id.id_treenode_checkbox);
            checkBox.setTag(postion);
        }
    }

    @Override
    public View getConvertView(final Node node, int position, View convertView,
                               ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(
                    R.layout.editbutton_listview_item, parent, false);
            viewHolder = new ViewHolder(convertView, position);
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Detaching the listener first stops the setChecked calls below, on a recycled checkbox,
        // from firing the previous row's handler and changing the selection.
        viewHolder.checkBox.setOnCheckedChangeListener(null);
        // An icon of -1 marks a node that is shown with a checkbox instead of an icon.
        if (node.getIcon() == -1) {
            viewHolder.checkBox.setVisibility(View.VISIBLE);
            viewHolder.icon.setVisibility(View.INVISIBLE);
            boolean selected = false;
            // A row is drawn as checked when any stored map holds this node as a value.
            for (HashMap<String, Node> m : list)
                if (m.containsValue(node)) selected = true;
            viewHolder.checkBox.setChecked(selected);
            if (selected) checkBoxList.add(viewHolder.checkBox);
            // A parentless root that is also a leaf gets no visible checkbox unless its name is
            // "结束".
            if (node.getParentID() == null && node.isRoot() && node.isLeaf ()) {
                viewHolder.checkBox.setVisibility(View.INVISIBLE);
                if (node.getName().equals("结束"))
                    viewHolder.checkBox.setVisibility(View.VISIBLE);
            }
        } else {
            // Nodes with an icon never show a checkbox and are drawn unchecked.
            viewHolder.checkBox.setVisibility(View.GONE);
            viewHolder.icon.setVisibility(View.VISIBLE);
            viewHolder.checkBox.setChecked(false);
            viewHolder.icon.setImageResource(node.getIcon());
        }
        viewHolder.checkBox
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(
                            CompoundButton buttonView, boolean isChecked) {

                        // Only leaves can be selected. Checking a non-leaf leaves the list
                        // unchanged but still notifies the listener below.
                        if(isChecked){
                                HashMap<String, Node> map = new HashMap<String, Node>();
                            if (node.isLeaf()) {
                                // For example, leaf A under parent B is stored as {B: A}, and a
                                // leaf with no parent ID is stored under its own name.
                                if (node.getParentID() != null)
                                    map.put(node.getParent().getName(), node);
                                else
                                    map.put(node.getName(), node);
                                // Clearing before adding keeps a single selection. Unchecking the
                                // older boxes fires their listeners with isChecked false.
                                if (list != null && list.size() >0){
                                    list.clear();
                                    for(int i=0; i<checkBoxList.size();i++)
                                        checkBoxList.get(i).setChecked(false);
                                }
                                list.add(map);
                                // Re-checks this box, because the loop above unchecks it when it
                                // is already in checkBoxList.
                                buttonView.setChecked(true);
                                checkBoxList.add((CheckBox) buttonView);
                            }
                        }else {
                            // Removes the map for this node under the same key it was stored with.
                            for (int i = 0; i < list.size(); i++) {
                                if(list.get(i).containsKey(node.getParentID() != null ? node.getParent().getName() : node.getName()) && list.get(i).containsValue(node))
                                    list.remove(i);
                            }
                        }

                        // size() is never negative, so the listener is called after every change,
                        // even with an empty list.
                        if (list != null && list.size() >= 0)
                            onListitemClickListener.onClick(list);
                    }
                });
        viewHolder.label.setText(node.getName());
        return convertView;
    }

    /**
     * Appends to the same list object given to the constructor, so the caller's list grows too. It
     * then rebuilds every node from the whole list and redraws the rows.
     */
    public void addAllDatas(List<T> dates) throws IllegalArgumentException, IllegalAccessException {
        this.dates.addAll(dates);
        buildNodes(this.dates);
        this.notifyDataSetChanged();
    }
}
