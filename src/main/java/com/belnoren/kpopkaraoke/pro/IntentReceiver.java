package com.belnoren.kpopkaraoke.pro;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class IntentReceiver extends BroadcastReceiver {
    @Override
    public void onReceive( Context ctx, Intent intent )
    {
        // audio is about to become noisy (e.g. headset unplugged): stop playback
        if ( intent.getAction().equals(android.media.AudioManager.ACTION_AUDIO_BECOMING_NOISY) )
        {
            Intent serviceIntent = new Intent(ctx, MediaPlayerService.class);
            ctx.stopService(serviceIntent);
        }
    }
}
