/*
 * Shows the user's medals in a vertical RecyclerView. onCreate binds the list and starts a
 * CheckMedalModel load, and the activity listens for the result. When status 3 arrives,
 * onModelStatusChanged stores the result and each medal's date by key. Only then does it attach a
 * RecyclerAdapter. The adapter reads that shared state to render one row per known medal key:
 * earned medals come first in result order, then the keys not earned.
 */
package me.garsavio.Pedometer.medal;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import java.util.HashMap;

import me.garsavio.Pedometer.Base.PActivity;
import me.garsavio.Pedometer.Base.model.CYModel;
import me.garsavio.Pedometer.models.medal.CheckMedalModel;
import me.garsavio.Pedometer.models.medal.CheckMedalResult;
import me.garsavio.g7anno.annotation.ContentView;
import me.garsavio.jzn.R;

@ContentView(id = R.layout.activity_my_medal)
public class MyMedalActivity extends PActivity implements CYModel.OnModelStatusChangedListener{
    /**
     * Null until the first status 3 callback; the adapter is only created after it is set, so
     * bindViewHolder can read it without a check.
     */
    private CheckMedalResult medalResult;
    /**
     * Maps medal key to earned date; it serves both as the date text for earned rows and as the
     * membership test that picks unearned keys.
     */
    private HashMap<String,String> medalDates=new HashMap<>();
    @Bind(R.id.my_medal_list)public RecyclerView myList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the load starts so myList is already bound when the model's callback
        // sets the adapter.
        ButterKnife.bind(this);
        this.getActionBarController().setTitle(R.string.my_medal);
        this.getActionBarController().showBackButton();
        CheckMedalModel checkMedalModel=new CheckMedalModel(this);
        checkMedalModel.setOnModelStatusChangedListener(this);
        checkMedalModel.loadData();
    }

    private void loadMedals() {
        CheckMedalModel checkMedalModel=new CheckMedalModel(this);
        checkMedalModel.setOnModelStatusChangedListener(this);
        checkMedalModel.loadData();
    }

    @Override
    public final void onModelStatusChanged(CYModel m, int status) {
        // Only status 3 rebuilds the list; any other status is ignored and the list keeps whatever
        // adapter it had, none on the first load.
        if(status==3) {
            medalResult=(CheckMedalResult) m.getData();
            if(!medalResult.medals.isEmpty()){
                for(CheckMedalResult.Medal medal:medalResult.medals){
                    medalDates.put(medal.key,medal.date);
                }
            }
            // A fresh adapter is attached on every status 3 callback, so the rows always reflect
            // the latest medalResult and medalDates.
            myList.setAdapter(new RecyclerAdapter());
            myList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            myList.invalidate();
        }
    }

    /**
     * Row count is the full medal key list; rows below medals.size() are earned medals and the
     * remaining rows are the unearned keys in medalKeys order.
     */
    public class RecyclerAdapter extends RecyclerView.Adapter{

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return inflateViewHolder(parent);
        }
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder vh, int position) {
            bindViewHolder((MyViewHolder)vh,position);
        }
        @Override
        public int getItemCount() {
            return MedalUtil.medalKeys.length;
        }
         private MyViewHolder inflateViewHolder(ViewGroup parent){
            View v = getLayoutInflater().inflate(R.layout.medal_list_item,parent, false);
             return new MyViewHolder(v);
        }
        /**
         * Binding is stateless per position, so the same position always produces the same row no
         * matter the bind order.
         */
        private void bindViewHolder(MyViewHolder holder,int i){
            if(i>=medalResult.medals.size()){
                // rows past the earned medals show the next medal not yet listed
                int missing=i-medalResult.medals.size();
                // Example: five keys, earned keys at indices 1 and 3, so medals.size() is 2; row 2
                // gives missing 0 and picks index 0, row 3 picks index 2, row 4 picks index 4.
                // missing is decremented only for keys absent from medalDates, because &&
                // short-circuits.
                for(int j=0;j<MedalUtil.medalKeys.length;j++){
                    // Each unearned row takes the key at its own position among the keys missing
                    // from medalDates, so rows can be bound in any order and more than once.
                    if(!medalDates.containsKey(MedalUtil.medalKeys[j])&&missing--==0){
                        holder.medal.setImageResource(MedalUtil.getMedalStateDrawable(MedalUtil.medalKeys[j],false));
                        holder.content.setText(MedalUtil.medalTitles[j]);
                        holder.date.setText("暂未获得");
                        break;
                    }
                }
            }else{
            // Earned rows take the key from the result list in its order, not from medalKeys.
            final String key=medalResult.medals.get(i).key;
            holder.medal.setImageResource(MedalUtil.getMedalStateDrawable(key,true));
            holder.content.setTextColor(getResources().getColor(R.color.text_black_3));
            holder.content.setText(MedalUtil.getMedalDescription(key));
            holder.date.setText(medalDates.get(key));}
            // The final row, index medalKeys.length-1, which is also getItemCount()-1, swaps the
            // regular divider for last_divider; every other row shows divider.
            if(i!=MedalUtil.medalKeys.length-1){
                holder.divider.setVisibility(View.VISIBLE);
                holder.last_divider.setVisibility(View.GONE);
            }else{
                holder.divider.setVisibility(View.GONE);
                holder.last_divider.setVisibility(View.VISIBLE);
            }

        }
    }

    /**
     * Holds one medal row's views; ButterKnife.bind fills the five fields from the inflated
     * medal_list_item view.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder{
        @Bind(R.id.medal)ImageView medal;
        @Bind(R.id.content)TextView content;
        @Bind(R.id.date)TextView date;
        @Bind(R.id.divider)View divider;
        @Bind(R.id.last_divider)View last_divider;
        public MyViewHolder(View view) {
            super(view);
            ButterKnife.bind(this,view);
        }

    }

}
