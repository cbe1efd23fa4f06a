package com.lorsavel.bichopix.sons;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.ArrayList;
import java.util.Stack;

public class SoundManager {
    private SoundPool mSoundPool;
    private AudioManager  mAudioManager;
    private Context mContext;
    private static final int MAXSTREAMS = 4;
    private static SoundManager instance;
    private ArrayList mSoundPoolMap;
    private Stack mSongsTransactions;

    private SoundManager(Context ctx){
        this.mContext = ctx;
        mSoundPoolMap = new ArrayList();
        mSongsTransactions = new Stack();
        initSounds();
    }

    /**
     *  Obtendo uma instancia da classe de gerenciamento de Sons.
     * @param ctx Contexto
     * @return Instancia de SoundManager
     */
    public static SoundManager getInstance(Context ctx){
        if(instance == null){
            instance = new SoundManager(ctx);
        }
        return instance;
    }

    /**
     * Iniciando s sons da aplicaçao.
     */
    private void initSounds(){
       mSoundPool = new SoundPool(MAXSTREAMS,AudioManager.STREAM_MUSIC,0);
       mAudioManager = (AudioManager)mContext.getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * Adicionando sons a aplicação.
     * @param resId Recurso do som
     */
    public void addSound(int resId){
        mSoundPoolMap.add(mSoundPool.load(mContext,resId,1));
    }

    /**
     * Tocando som no momento da chamda
     * @param index index do som dentro do array
     */
    public void playSound(int index){

        float volumeStream = mAudioManager.getStreamVolume(mAudioManager.STREAM_MUSIC);
        float maxVolume = mAudioManager.getStreamMaxVolume(mAudioManager.STREAM_MUSIC);

        float streamVolume = volumeStream/maxVolume;

        int streamId = mSoundPool.play((int)mSoundPoolMap.get(index),streamVolume,streamVolume,1,0,1f);
        mSongsTransactions.push(streamId);

    }

    /**
     * Paando todas as musicas
     */
    public void stopSounds(){

        while(mSongsTransactions.size() > 0){
            mSoundPool.stop((int)mSongsTransactions.pop());
        }

    }

    /**
     * Liberando todos os recursos relacionados aos sons
     */
    public void cleanup(){
        mSoundPool.release();
        mSoundPool = null;
        mSoundPoolMap.clear();
        mSongsTransactions.clear();
        mAudioManager.unloadSoundEffects();
        // The next getInstance builds a new manager with a new pool.
        instance = null;
    }

}
