/*
 * Contract for a view that shows word cards one at a time and tells a CardListener when each card
 * is shown or hidden; it can also clear, advance and finish the cards.
 */
package com.solvilix.words.learning.main.contract;

import com.solvilix.base.mvp.Component;
import com.solvilix.words.learning.main.view.WordInfoView.WordInfoData.WordInfoItem;

public interface CardView2 extends Component {

    void clearCards();

    void showCard(WordInfoItem wordInfo, CardListener listener);

    void hideCard();

    void nextCard();

    void finishCards();

    interface CardListener {

        void onCardShow(WordInfoItem wordInfo);

        void onCardHide(WordInfoItem wordInfo);

    }

}
