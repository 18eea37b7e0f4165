/*
 * Finds six views of the weight page by id and assigns them to the matching @Bind fields of
 * PersonWeightFragment. unbind sets each of them back to null.
 */
package me.garsavio.Pedometer.person;

import butterknife.ButterKnife;

import me.garsavio.jzn.R;

  public class PersonWeightFragment$$ViewBinder<T extends PersonWeightFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
      // Each id must exist in fragment_person_weight, or findRequiredView fails during bind. Each
      // field's type must accept the cast view, for example RecyclerRulerView for the ruler.
      target.mRrvWeightRuler = finder.castView(finder.findRequiredView(source, R.id.person_lo_weight_ruler, "field 'mRrvWeightRuler'"), R.id.person_lo_weight_ruler, "field 'mRrvWeightRuler'");
      target.mTvWeight = finder.castView(finder.findRequiredView(source, R.id.person_tv_weight_value, "field 'mTvWeight'"), R.id.person_tv_weight_value, "field 'mTvWeight'");
      // person_b_up_step is also used on the target page. The lookup is limited to source, so each
      // layout finds its own button.
      target.mBUp = finder.castView(finder.findRequiredView(source, R.id.person_b_up_step, "field 'mBUp'"), R.id.person_b_up_step, "field 'mBUp'");
      target.mBDown = finder.castView(finder.findRequiredView(source, R.id.person_b_down_step, "field 'mBDown'"), R.id.person_b_down_step, "field 'mBDown'");
      target.mGenderImage = finder.castView(finder.findRequiredView(source, R.id.person_iv_weight_gender, "field 'mGenderImage'"), R.id.person_iv_weight_gender, "field 'mGenderImage'");
      target.mIvPointer = finder.castView(finder.findRequiredView(source, R.id.ruler_pointer_horizon, "field 'mIvPointer'"), R.id.ruler_pointer_horizon, "field 'mIvPointer'");
    }

    @Override
    public void unbind(T target) {
      // Clears every field that bind set, so the fragment holds no view references after
      // unbinding.
      target.mRrvWeightRuler = null;
      target.mTvWeight = null;
      target.mBUp = null;
      target.mBDown = null;
      target.mGenderImage = null;
      target.mIvPointer = null;
    }
  }
