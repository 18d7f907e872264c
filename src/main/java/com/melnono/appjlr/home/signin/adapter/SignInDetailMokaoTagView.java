/*
 * Inflates the view_signindetail_mokao_tag layout once in the constructor and returns the same
 * view each time getRoot is called.
 */
package com.melnono.appjlr.home.signin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.melnono.appjlr.R;

public class SignInDetailMokaoTagView {

    private View root;
    public SignInDetailMokaoTagView(Context context){
        root = LayoutInflater.from(context).inflate(R.layout.view_signindetail_mokao_tag, null);
    }
    public View getRoot(){
        return root;
    }
}
