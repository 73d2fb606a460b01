/*
 * Shows each student's name in a list with a single row layout, relying on the base adapter for
 * holder creation and click reporting; the list is held by reference and can be swapped with
 * setStudents, which refreshes every row.
 */
package com.torlanex.android.zuoyejun.adapter;

import android.widget.TextView;

import com.torlanex.android.zuoyejun.activities.homework.model.UserInfosModel;
import com.torlanex.android.zuoyejun.tly.R;

import java.util.List;

public class StudentListAdapter extends ItemClickRecyclerAdapter
{

    private List<UserInfosModel> students;

    public StudentListAdapter(List<UserInfosModel> students)
    {
        this.students = students;
    }

    public void setStudents(List<UserInfosModel> students)
    {
        this.students = students;
        notifyDataSetChanged();
    }

    @Override
    protected void onBindItem(BaseViewHolder holder, int position)
    {
        ((TextView) holder.getView(R.id.content)).setText(this.students.get(position).name);
    }

    @Override
    protected int getItemLayout(int position)
    {
        return R.layout.listitem_grading_student_list_item;
    }

    @Override
    public int getItemCount()
    {
        // students must not be null, since its size is read directly.
        return this.students.size();
    }

}
