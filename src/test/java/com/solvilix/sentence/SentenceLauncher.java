package com.solvilix.sentence;

import android.app.Application;

import com.solvilix.sentence.common.SentenceApplication;
import com.solvilix.words.Launcher;

import org.robolectric.annotation.Config;

/**
 * Not a test: the start command of the sentence app (its own Application), as Launcher is the words
 * app's: mvn -q test -Dtest=SentenceLauncher -Dactivity=com.solvilix.sentence.activity.GuideActivity
 * It installs the sentence app's own manifest (src/main/sentence/AndroidManifest.xml) before the start.
 */
@Config(application = SentenceApplication.class)
public class SentenceLauncher extends Launcher {

    @Override
    protected void install(Application app) throws Exception {
        SentenceUser.installAsItsOwnApp(app);
    }
}
