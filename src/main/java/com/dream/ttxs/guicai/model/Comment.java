package com.dream.ttxs.guicai.model;

import java.io.Serializable;

/**
 * 顾问评论（问答回答中的 consult_comment）
 */
public class Comment implements Serializable {
}
