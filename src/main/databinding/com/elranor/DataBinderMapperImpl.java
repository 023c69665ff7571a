package com.elranor;

import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.elranor.databinding.ActivityEnterPasswordSignInBinding;
import com.elranor.databinding.ActivityMainBinding;
import com.elranor.databinding.ActivityOnBoardingBinding;
import com.elranor.databinding.CellOffersBinding;
import com.elranor.databinding.CellRestSliderHomeBinding;
import com.elranor.databinding.FragmentCategoryBinding;
import com.elranor.databinding.FragmentHomeBinding;
import com.elranor.databinding.FragmentSignInBinding;
import com.elranor.databinding.FragmentSignUpBinding;

/** The app's data-binding mapper (what the data-binding build step writes): layout id to binding. */
public class DataBinderMapperImpl extends DataBinderMapper {
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        switch (layoutId) {
            case R.layout.activity_main:
                return new ActivityMainBinding(component, view);
            case R.layout.fragment_home:
                return new FragmentHomeBinding(component, view);
            case R.layout.fragment_category:
                return new FragmentCategoryBinding(component, view);
            case R.layout.activity_on_boarding:
                return new ActivityOnBoardingBinding(component, view);
            case R.layout.activity_enter_password_sign_in:
                return new ActivityEnterPasswordSignInBinding(component, view);
            case R.layout.fragment_sign_in:
                return new FragmentSignInBinding(component, view);
            case R.layout.fragment_sign_up:
                return new FragmentSignUpBinding(component, view);
            case R.layout.cell_offers:
                return new CellOffersBinding(component, view);
            case R.layout.cell_rest_slider_home:
                return new CellRestSliderHomeBinding(component, view);
            default:
                return null;
        }
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        return 0;
    }

    @Override
    public String convertBrIdToString(int id) {
        return null;
    }
}
