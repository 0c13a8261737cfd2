/*
 * Declares an empty subclass of MessageReceiver, keeping all its inherited behaviour unchanged.
 */
package com.pririnex.client.mind.services;

import com.qq.xg.receiver.MessageReceiver;

public class MessageService extends MessageReceiver {

	
}
