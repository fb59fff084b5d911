/*
 * Hosts the matter fragment from the layout, opens its emoji tab 0, and then passes it the
 * "remix_model" extra, which is null when missing; fragment callbacks are ignored.
 */
package com.leo.post.ui.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.leo.post.R;
import com.leo.post.ui.FragmentInteractionListener;
import com.leo.post.ui.fragment.MatterFragment;

public class MatterActivity extends AppCompatActivity implements FragmentInteractionListener{

  private MatterFragment matterFragment;
  private String remixJson;
  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_matter);
    remixJson=getIntent().getStringExtra("remix_model");
    matterFragment=(MatterFragment)getSupportFragmentManager().findFragmentById(R.id.fragment_matter);
    matterFragment.showEmoji(0);
    matterFragment.setRemixJson(remixJson);
  }

  @Override
  public void onFragmentInteraction(int type) {

  }
}
