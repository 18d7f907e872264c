/*
 * Inflates a small task view with a title and a detail button. setDate fills the title from a task
 * bean and appends progress, and a tap on the detail button calls the listener given at
 * construction. Callers place getRoot() into their own layout.
 */
package com.melnono.appjlr.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.melnono.appjlr.R;
import com.melnono.data.user.model.MakeCoinBean;

public class NewCoinTaskView {
    private View root;
    private NewCoinTaskOnClickListener listener;
    private TextView tv_title;

    public NewCoinTaskView(Context context,NewCoinTaskOnClickListener listener) {
        root = LayoutInflater.from(context).inflate(R.layout.view_newcointask,null);
        tv_title = (TextView) root.findViewById(R.id.tv_title);
        this.listener = listener;
        // The listener field is checked at click time, so a null listener turns the button into a
        // no-op.
        root.findViewById(R.id.tv_todetail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(NewCoinTaskView.this.listener!=null)
                    NewCoinTaskView.this.listener.onClick();
            }
        });
    }

    public void setDate(MakeCoinBean.NewTaskBean taskBean){
        String text = taskBean.getTitle();
        // Progress is added only when the total is non-zero. A task with 2 of 5 finished shows
        // "Title(2/5)", and one with zero total tasks shows just the title.
        if(taskBean.getAll_tasks() != 0){
            text += "("+taskBean.getFinished_tasks()+"/"+ taskBean.getAll_tasks()+")";
        }
        tv_title.setText(text);
    }

    public View getRoot(){
        return root;
    }

    public interface NewCoinTaskOnClickListener{
        void onClick();
    }
}
