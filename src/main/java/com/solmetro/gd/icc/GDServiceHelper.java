package com.solmetro.gd.icc;

import android.content.Intent;

import com.solmetro.gd.icc.impl.ConsumerRegistry;
import com.solmetro.gd.icc.impl.IntentConsumer;

/** Provides GD Service helper methods that let GD consume the intent that
 * started an activity.  See {@link com.solmetro.gd.icc.GDServiceHelper#GDConsume(Intent)} for more details.
 * 
 *
 */
public class GDServiceHelper {
    /**
     * Created eagerly when the class loads, so getInstance needs no locking.
     */
    private static GDServiceHelper gdServiceHelper = new GDServiceHelper();;
	
    /** Determines whether GD can handle the intent that started the activity.
     *  
     * @param intent the intent that started the activity
     * @return true if GD can handle the intent; false if it cannot or if no consumer is registered.
     */
    public boolean canGDConsume(Intent intent){
        // The consumer is looked up on every call, so a consumer registered later is still used.
        // Without one, the answer is false.
        IntentConsumer consumer = ConsumerRegistry.getInstance().getConsumer();
        return consumer != null ? consumer.canConsume(intent) : false;
    }
    
	
	/** Lets GD consume the intent that started the activity.
     *							
	 * @param intent the intent that started the activity
	 * @return true if it was consumed; false if no consumer is registered.
	 * @throws GDServiceException 
	 */
	public boolean GDConsume(Intent intent) throws GDServiceException{
        IntentConsumer consumer = ConsumerRegistry.getInstance().getConsumer();
        // Returns false instead of throwing when no consumer is registered.
        return consumer != null ? consumer.consume(intent) : false;
	}
    
    	
    static public GDServiceHelper getInstance()
    {
        return gdServiceHelper;
    }
	private GDServiceHelper(){
		
	}

}
