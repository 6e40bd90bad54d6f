package com.weldetia.mediaorder.pager;

import com.weldetia.mediaorder.BaseFragment;

/**
 * Setting row "Ubah Password" / "Ganti Nomor". Only the page itself for now; its form comes later.
 */
public class SettingAkunLogin extends BaseFragment {

    public SettingAkunLogin() {
        // Required empty public constructor
    }
}
