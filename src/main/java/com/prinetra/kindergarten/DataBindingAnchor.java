package com.prinetra.kindergarten;

import androidx.databinding.e_2;

@e_2
public class DataBindingAnchor {

}
