package com.jaldeto.hiddencardsdk;

import android.content.Context;

public class HiddenCard {
	
	public HiddenCard(){
	}
	
	/**
	 * Method ApplicationStarted
	 * 
	 * 
	 * Application에서 이 클래스를 가져다 쓸때
	 * 
	 * 이 메소드를 실행시키면 된다
	 * @param  paramServerType 0이면 테스트 서버, 그 외에는 실제 서버
	 * @param  paramContext (getContext() or ApplicationContext Class)
	 * @param  paramAdvert_Idx  장난감 혹은 Adveritsement_idx 번호(시작 임팩트 번호)
	 */
	public final static void ApplicationStarted(Integer paramServerType,Context paramContext,String paramAdvert_Idx){
		HiddenCard_Data.Shared(paramContext,paramServerType).appExecuted(paramAdvert_Idx);
	}

	/**
	 * Method ApplicationEnded
	 * 
	 * 
	 * Application에서 이 클래스를 가져다 쓸때
	 * 
	 * 이 메소드를 실행시키면 된다
	 * @param  paramServerType 0이면 테스트 서버, 그 외에는 실제 서버
	 * @param  paramContext (getContext() or ApplicationContext Class)
	 * @param  paramAdvert_Idx  장난감 혹은 Adveritsement_idx 번호(종료 임팩트 번호)
	 */
	public final static void ApplicationEnded(Integer paramServerType,Context paramContext,String paramAdvert_Idx){
		HiddenCard_Data.Shared(paramContext,paramServerType).appDeleted(paramAdvert_Idx);
	}

}
