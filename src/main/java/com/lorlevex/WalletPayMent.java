package com.lorlevex;

import android.content.Intent;

/** The gateway for a wallet top-up: Wallet's extras go on to FinalWalletUpdate. */
public class WalletPayMent extends PayMentGateWay {

	@Override
	protected Intent resultIntent() {
		return new Intent(this, FinalWalletUpdate.class).putExtras(getIntent());
	}
}
