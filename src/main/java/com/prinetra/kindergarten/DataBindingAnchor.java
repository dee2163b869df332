package com.prinetra.kindergarten;

import androidx.databinding.BindingBuildInfo;

@BindingBuildInfo
public class DataBindingAnchor {

}
