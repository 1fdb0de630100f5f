/*
 * Stand-in for the Easemob chat SDK (com.easemob.chat.MessageBody), which no registry serves: what
 * a message carries.
 */
package com.easemob.chat;

public abstract class MessageBody {
}
